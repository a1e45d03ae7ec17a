/*
 * Builds the home feed as one scrolling list from FeedViewModel's uiState and daily logs. The list
 * holds a greeting, a top promotion slider, three count cards, job search with role statistics,
 * the candidate's placements and releases, top locations, a bottom slider and links. The search
 * text, the running search job and the chosen role live in this screen. FeedSearchItem gets the
 * view model, the coroutine scope and both search states, and choosing a role asks the view model
 * for that role's figures, which return through uiState. topLocations ranks cached sites by job
 * offers, and openWebUrl opens promotion links.
 */
package manpower.com.benoice.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.LocationCity
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import manpower.com.benoice.R
import manpower.com.benoice.data.repository.CandidateDashboardItem
import manpower.com.benoice.data.repository.Promotion

/**
 * Accent colour for the feed's headers, icons, buttons and slider indicators.
 */
internal val primaryOrange = Color(0xFFFF4000)
/**
 * Container colour of the feed's cards.
 */
private val lightTeal = Color(0xFFDCFDF9)

// Shown by the sliders while there are no promotions.
internal val topSliderImages = listOf(R.drawable.swachbharat)
/**
 * Both sliders fall back to one drawable, so a placeholder slider neither auto-pages nor shows
 * indicators.
 */
internal val bottomSliderImages = listOf(R.drawable.swachbharat)

/**
 * Wraps the daily logs (keyed by date) so the dashboard cards can skip recomposition while the map
 * is unchanged.
 */
@Immutable
data class StableDailyLogs(val logs: Map<String, DailyLog>)

@Composable
fun FeedScreen(viewModel: FeedViewModel = hiltViewModel()) {
    // The State itself is also handed to bottomSliderSection; state is the snapshot read in this
    // composition.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val dailyLogs by viewModel.dailyLogs.collectAsState()
    // Keyed on the map, so a new wrapper is made only when dailyLogs changes by equality. Equal
    // maps keep the same wrapper, so the cards can skip recomposition.
    val stableDailyLogs = remember(dailyLogs) { StableDailyLogs(dailyLogs) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Plain remember: the query, the search job and the chosen role reset when the feed leaves
    // composition or the activity is recreated.
    val searchQuery = remember { mutableStateOf("") }
    val searchJob = remember { mutableStateOf<Job?>(null) }
    val selectedRole = remember { mutableStateOf<String?>(null) }
    // The site cache is replaced together with the site count, so the count keys the recompute.
    val locations = remember(state.activeSitesCount) { topLocations(viewModel.cachedSites) }
    // Distinct titles in result order; an empty result hides the role section.
    val roles = state.jobSearchResults.map { it.jobTitle }.distinct()

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Text(
                text = "Hello, ${state.userName}",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = primaryOrange
            )
        }
        // Shows page indicators; a tap on a promotion opens its link through openWebUrl.
        item {
            AutoImageSlider(state.topSliderPromotions, topSliderImages, true) { promotion ->
                openWebUrl(context, promotion.linkUrl)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The three cards share the row equally through weight(1f).
                listOf(
                    InfoCardData("Candidates", state.candidatesCount.toString(), Icons.Default.People),
                    InfoCardData("Employers", state.employersCount.toString(), Icons.Default.Business),
                    InfoCardData("Active Sites", state.activeSitesCount.toString(), Icons.Default.LocationCity)
                ).forEach { InfoCard(it, Modifier.weight(1f)) }
            }
        }
        item { FeedSearchItem(coroutineScope, viewModel, searchQuery, searchJob) }
        // While a search runs, only the progress bar shows. The empty message needs a non-blank
        // query, a finished search and no results.
        if (state.isSearching) {
            item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = primaryOrange) }
        } else if (searchQuery.value.isNotBlank() && state.jobSearchResults.isEmpty()) {
            item { FeedEmptyMessage(searchQuery) }
        }
        // Result cards are added straight into the list; the section is called even when the list
        // is empty.
        jobSearchResultSection(state.jobSearchResults)
        if (roles.isNotEmpty()) {
            item {
                // Stores the chip as the chosen role and asks the view model to compute its site
                // count and average salary.
                JobRoleDetails(roles, selectedRole.value, state.jobRoleSiteCount, state.jobRoleAverageSalary) { role ->
                    selectedRole.value = role
                    viewModel.calculateJobDetails(role)
                }
            }
        }
        // Placements belong to candidates; the view model empties both lists for partners.
        if (!state.isPartner && state.candidateDashboardItems.isNotEmpty()) {
            item { SectionHeader("My Placements") }
            // yyyy-MM keys compare as strings in time order, so the largest key is the newest
            // month. A null slip map opens nothing.
            candidateDashboardSection(state.candidateDashboardItems, stableDailyLogs) { item ->
                // Opens the newest slip; slips are keyed by month (yyyy-MM).
                item.salarySlips?.maxByOrNull { it.key }?.let { viewModel.downloadSalarySlip(context, it.value) }
            }
        }
        // Like placements, this shows only for non-partners who have items.
        if (!state.isPartner && state.recentlyReleasedItems.isNotEmpty()) {
            item { SectionHeader("Recently Released") }
            recentlyReleasedSection(state.recentlyReleasedItems)
        }
        topLocationsSection(locations)
        bottomSliderSection(context, uiState)
        item { SectionHeader("Useful Links") }
        item { FeedLinkRow(context) }
        item { FeedSpacer(Color.White) }
    }
}

/**
 * One location per site address, with the number of job offers there, most offers first.
 */
internal fun topLocations(sites: List<CachedSite>): List<JobLocation> =
    sites.filter { it.address.isNotBlank() }
        .groupBy { it.address }
        .map { (address, atAddress) -> address to atAddress.sumOf { it.jobOffers.size } }
        .sortedByDescending { it.second }
        .map { (address, jobs) ->
            JobLocation(R.drawable.swachbharat, address.replaceFirstChar { it.uppercase() }, "$jobs Jobs")
        }

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. Any failure, such
 * as no app able to open the link, is logged and the tap does nothing.
 */
fun openWebUrl(context: Context, url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: Exception) {
        Log.e("FeedScreen", "Cannot open $url", e)
    }
}

/**
 * Pages through the promotions every three seconds; the placeholder images stand in while there
 * are none. Tapping a promotion hands it to onPromotionClick.
 */
@Composable
fun AutoImageSlider(
    promotions: List<Promotion>,
    placeholderImages: List<Int>,
    showIndicators: Boolean,
    onPromotionClick: (Promotion) -> Unit
) {
    // Promotions take priority; the placeholders show only while the promotion list is empty.
    val items = if (promotions.isNotEmpty()) promotions.map { SliderItem.PromotionItem(it) }
    else placeholderImages.map { SliderItem.PlaceholderItem(it) }
    // pageCount is a lambda, so the pager reads the current item count.
    val pagerState = rememberPagerState(pageCount = { items.size })
    // Keyed on the count, so the loop restarts when promotions arrive; with one item it never
    // runs. The modulo wraps the last page to the first: with 3 pages the order is 0, 1, 2, 0.
    LaunchedEffect(pagerState, items.size) {
        while (items.size > 1) {
            delay(3000)
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % items.size)
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp))
        ) { page ->
            val item = items[page]
            // Only promotion pages get a screen reader description and a tap action; placeholders
            // are inert.
            val modifier = if (item is SliderItem.PromotionItem) {
                Modifier
                    .semantics { contentDescription = "Open ${item.promotion.linkUrl}" }
                    .clickable { onPromotionClick(item.promotion) }
            } else Modifier
            Column(modifier = modifier.fillMaxSize()) { AutoImageSliderContent(item) }
        }
        // Dots appear only when requested and when there is more than one page; the current page's
        // dot is orange.
        if (showIndicators && items.size > 1) {
            Row(modifier = Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                repeat(items.size) { index ->
                    Box(
                        modifier = Modifier.size(8.dp).clip(CircleShape).background(
                            if (index == pagerState.currentPage) primaryOrange else Color.LightGray
                        )
                    )
                }
            }
        }
    }
}

/**
 * Defaults to the feed's orange, so callers may omit the colour.
 */
@Composable
fun SectionHeader(title: String, primaryColor: Color = primaryOrange) {
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = primaryColor,
        modifier = Modifier.padding(vertical = 4.dp)
    )
}

/**
 * The clear button appears only for a non-empty query and clears it through onQueryChange, the
 * same path as typing.
 */
@Composable
fun SearchBar(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Search jobs, sites or locations") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = primaryOrange) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Default.Clear, contentDescription = "Clear search")
                }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(24.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = primaryOrange, cursorColor = primaryOrange)
    )
}

@Composable
fun ExternalLinkButton(text: String, icon: ImageVector, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = modifier) {
        // The icon is decorative; the label carries the meaning for screen readers.
        Icon(icon, contentDescription = null, tint = primaryOrange)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text, color = primaryOrange)
    }
}

@Composable
private fun InfoCard(data: InfoCardData, modifier: Modifier = Modifier) {
    // mergeDescendants makes a screen reader read the number and title as one item.
    Card(
        modifier = modifier.semantics(mergeDescendants = true) {},
        colors = CardDefaults.cardColors(containerColor = lightTeal)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(data.icon, contentDescription = null, tint = primaryOrange)
            Text(data.number, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(data.title, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Role chips from the current search results; choosing one shows how many sites offer it and the
 * average of their lower-bound salaries.
 */
@Composable
private fun JobRoleDetails(
    roles: List<String>,
    selectedRole: String?,
    siteCount: Int,
    averageSalary: String,
    onRoleSelected: (String) -> Unit
) {
    Column {
        SectionHeader("Job Role Details")
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(roles) { role ->
                FilterChip(selected = role == selectedRole, onClick = { onRoleSelected(role) }, label = { Text(role) })
            }
        }
        // Statistics show only while the chosen role is still among the current roles. After a new
        // search that drops it, they disappear, though the choice stays stored.
        if (selectedRole != null && selectedRole in roles) {
            // siteCount and averageSalary come from uiState, so they reflect the role the view
            // model last calculated.
            Text("Sites offering $selectedRole: $siteCount")
            Text("Average salary: $averageSalary")
        }
    }
}

@Composable
fun JobSearchResultCard(job: JobSearchResult) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = lightTeal)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(job.jobTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(job.companyName, style = MaterialTheme.typography.bodyMedium)
            Text(job.location, style = MaterialTheme.typography.bodySmall)
            // The salary line appears only when the salary is not blank.
            if (job.salary.isNotBlank()) Text("Salary: ${job.salary}", color = primaryOrange)
        }
    }
}

@Composable
fun CandidateDashboardCard(
    item: CandidateDashboardItem,
    stableDailyLogs: StableDailyLogs,
    onDownloadSalarySlip: (CandidateDashboardItem) -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = lightTeal)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(item.siteName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("Employer: ${item.partnerName}")
            Text("Joined On: ${item.joiningDate}")
            if (item.expectedSalary.isNotBlank()) Text("Salary: ${item.expectedSalary}")
            Spacer(modifier = Modifier.height(8.dp))
            Text("Daily Logs", fontWeight = FontWeight.Bold, color = primaryOrange)
            // The heading stays, and this message replaces the list when there are no logs.
            if (stableDailyLogs.logs.isEmpty()) {
                Text("No daily logs yet.", style = MaterialTheme.typography.bodySmall)
            }
            // Newest first.
            stableDailyLogs.logs.values.sortedByDescending { it.date }.forEach { log ->
                Text(
                    "${log.date}: ${log.status}, overtime ${log.overtimeHours} h, rating ${log.performanceRating}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Shown only when the placement has at least one slip. The tap hands the whole item
            // back to the caller, which picks the slip.
            if (!item.salarySlips.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Button(
                    onClick = { onDownloadSalarySlip(item) },
                    colors = ButtonDefaults.buttonColors(containerColor = primaryOrange)
                ) { Text("Download Salary Slip") }
            }
        }
    }
}

@Composable
fun RecentlyReleasedCard(item: CandidateDashboardItem) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = lightTeal)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Released from ${item.siteName}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("Employer: ${item.partnerName}")
            // The release date line is left out when it is null.
            item.releaseDate?.let { Text("Released On: $it") }
        }
    }
}

@Composable
fun LocationCard(location: JobLocation) {
    Card(modifier = Modifier.width(140.dp), colors = CardDefaults.cardColors(containerColor = lightTeal)) {
        // The image is cropped to fill an 80 dp strip at the card's full width.
        Image(
            painter = painterResource(id = location.image),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(80.dp),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.padding(8.dp)) {
            Text(location.name, fontWeight = FontWeight.Bold)
            Text(location.jobCount, style = MaterialTheme.typography.bodySmall, color = primaryOrange)
        }
    }
}
