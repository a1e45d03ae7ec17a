/*
 * Renders a static about page: AboutScreen builds a scaffold whose top bar has a back arrow that
 * pops the navigation back stack, and below it a lazily laid-out list of four sections.
 * AboutSection draws each section as a bold heading followed by a body. The body is either the
 * plain text passed in or, when the heading matches the contact title exactly, a block of tappable
 * contact links built in place. The two functions share no state. Their only coupling is the title
 * string, which must be spelled the same in both places for the contact branch to run.
 */
package manpower.com.benoice.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

/**
 * The opt-in is required because CenterAlignedTopAppBar and
 * TopAppBarDefaults.centerAlignedTopAppBarColors are marked experimental in Material 3. The
 * navController is used only to pop the back stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(navController: NavController) {
    val primaryColor = Color(0xFFFF4000)  // Orange
    // Used for both the top bar container and the list background, so the bar and the content read
    // as one surface.
    val backgroundColor = Color(0xFFDCFDF9)  // Background color

    // With enabled set to false this callback is inactive, so a system back press goes to the next
    // registered handler, such as the navigation host, rather than to this lambda.
    BackHandler(enabled = false) {
        navController.popBackStack()
    }

    // The Scaffold supplies paddingValues that include the top bar's height. Applying them to the
    // list keeps the first section from being drawn under the bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text("About Us", color = primaryColor, fontWeight = FontWeight.Bold)
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = primaryColor
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = backgroundColor
                )
            )
        },
    ) { paddingValues ->
        // Background behind the section list
        Box(
            modifier = Modifier
                .background(backgroundColor)
        ) {
            // Three layers of spacing apply here. The Scaffold padding clears the bar, and
            // contentPadding adds 16 dp on every side inside the scrolling area. spacedBy puts 24
            // dp between consecutive sections, but not before the first or after the last.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Each item holds one section. Because the list is lazy, a section is composed
                // only when it scrolls near the viewport.
                item {
                    AboutSection(
                        title = "Our Story",
                        content = "Our journey began in 1983 as an Employment Agency under the management of the Kuwait Minister. Transitioning from physical file-based work to developing our own software, we brought new technology into the company. As a subsidiary unit of Northwind Consultancy, we focus on human resources while managing skilled, technical, and unskilled labor for project-based work and domestic staff positions. With the help of technology, we serve clients in Kuwait, Saudi Arabia, UAE, and GCC countries, finding employment for approximately 250,000 workers."
                    )
                }
                item {
                    // The body keeps its layout through embedded newline characters. A blank line
                    // between bullets comes from two consecutive newlines, which Text shows as
                    // line breaks with no extra parsing.
                    AboutSection(
                        title = "Our Services",
                        content = "At Northwind, we are committed to providing top-tier services to both individuals and organizations seeking employment. Here’s how we can assist you:\n" +
                                "\n" +
                                "For Job Seekers:\n" +
                                "\n" +
                                "• Career Development: Our team offers personalized career guidance, enhancing your skills and employability.\n" +
                                "\n" +
                                "• Tailored Job Matching: Using advanced algorithms and expert insight, we connect you with jobs that match your skills and aspirations.\n" +
                                "\n" +
                                "• Application and Interview Preparation: We provide resources like interview coaching, resume optimization, and personalized feedback to help you stand out from the competition.\n" +
                                "\n" +
                                "For Employers:\n" +
                                "\n" +
                                "• Recruitment Services: We help organizations find and hire top-tier talent with precision. Our consultants handle everything from sourcing to formal offers.\n" +
                                "\n" +
                                "• Candidate Screening: With our rigorous interview and assessment processes, you’re guaranteed to hire only the best.\n" +
                                "\n" +
                                "• Employer Branding: We assist organizations in building their brand presence in the job market to attract the finest talent.\n" +
                                "\n" +
                                "Industry Specializations: We offer tailored recruitment solutions across industries, including healthcare, IT, finance, and more, ensuring the perfect match between candidates and roles."
                    )
                }
                item {
                    AboutSection(
                        title = "Why Choose Us",
                        content = "• Extensive Network: With over four decades of experience in Kuwait’s labor market, we’ve built an unparalleled network of job seekers and employers.\n" +
                                "\n" +
                                "• Client-Centric Approach: Your needs come first. We offer regular meetings for feedback and tailor each solution for optimal outcomes.\n" +
                                "\n" +
                                "• Quality Assurance: We focus on quality candidates and transparent processes to ensure excellence in every placement.\n" +
                                "\n" +
                                "• Commitment to Excellence: Our commitment to integrity and customer satisfaction is reflected in how we work for placing quality human resources in their desired names."
                    )
                }
                // The content is empty because the contact branch in AboutSection ignores it. The
                // title must stay exactly "Reach Us !", including the space before the exclamation
                // mark. Otherwise the empty string is drawn instead of the links.
                item {
                    // The contact links are built inside AboutSection for this title
                    AboutSection(
                        title = "Reach Us !",
                        content = ""
                    )
                }
            }
        }
    }
}
/**
 * The body is chosen by comparing title against a fixed string. For any other title, content is
 * shown as is, and an empty content yields a heading with blank text under it.
 */
@Composable
fun AboutSection(title: String, content: String) {
    // Define the style for links
    val linkStyles = TextLinkStyles(
        style = SpanStyle(
            color = Color(0xFFFF4000),
            textDecoration = TextDecoration.Underline,
            fontWeight = FontWeight.Medium
        )
    )

    Column(
        verticalArrangement = Arrangement.Top,  // Align content to start (top)
        horizontalAlignment = Alignment.Start  // Ensure horizontal alignment to the left
    ) {
        // The 8 dp bottom padding separates the heading from its own body, and stays smaller than
        // the 24 dp gap between sections so each heading groups with its text.
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // This is plain string equality, so it is sensitive to both case and whitespace.
        if (title == "Reach Us !") {
            // buildAnnotatedString appends segments in order. Each withLink block attaches a URL
            // annotation and linkStyles to only the characters appended inside it, so labels such
            // as "Email: " stay plain black and only the names after them are tappable. linkStyles
            // repeats the screen's orange literal rather than receiving it, so a colour change
            // must be made in both functions.
            val contactText: AnnotatedString = buildAnnotatedString {
                // Email link
                append("Email: ")
                // When tapped, a LinkAnnotation.Url is opened through the platform's URI handler.
                // The mailto scheme passes the address to an email app, and the visible text here
                // is the same address.
                withLink(
                    LinkAnnotation.Url(
                        "mailto:support@northwind.example",
                        styles = linkStyles
                    )
                ) {
                    append("support@northwind.example")
                }

                // Website link
                append("\n\nWebsite: ")
                // Here the visible text differs from the target, so the URL itself never appears
                // on screen.
                withLink(
                    LinkAnnotation.Url(
                        "https://northwind.example",
                        styles = linkStyles
                    )
                ) {
                    append("Visit our Website")
                }

                // Social Media - Facebook
                append("\n\nFacebook: ")
                withLink(
                    LinkAnnotation.Url(
                        "https://facebook.com/northwind",
                        styles = linkStyles
                    )
                ) {
                    append("Northwind on Facebook")
                }

                // Social Media - Instagram
                append("\n\nInstagram: ")
                // Two newlines before each label leave one blank line between contact entries,
                // matching the spacing used in the other sections' text.
                withLink(
                    LinkAnnotation.Url(
                        "http://www.instagram.com/northwind",
                        styles = linkStyles
                    )
                ) {
                    append("Northwind on Instagram")
                }
            }
            // The contact block and the plain body share the same colour, style and 22 sp size.
            // The explicit fontSize overrides the size from bodyMedium, while the other typography
            // values still come from the theme.
            Text(
                text = contactText,
                color = Color.Black,
                style = MaterialTheme.typography.bodyMedium,
                fontSize = 22.sp
            )
        } else {
            // This is reached for every title except the contact one. Changes to size or colour
            // here should be mirrored in the contact Text above to keep the sections uniform.
            Text(
                text = content,
                color = Color.Black,
                style = MaterialTheme.typography.bodyMedium,
                fontSize = 22.sp
            )
        }
    }
}
