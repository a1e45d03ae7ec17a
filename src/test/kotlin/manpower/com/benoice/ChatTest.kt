/*
 * Drives the chat feature end to end under Robolectric. Each test seeds the Firebase database with
 * a signed-in user, a partner and an application that has chosen that partner. It then either
 * operates the Compose UI through the My Applications screens or calls the Hilt-provided
 * AuthRepository directly. Afterwards it reads database paths back to check messages, last-message
 * copies, unread counts and participants. A shadowed MediaRecorder supplies a known recording with
 * a 5 s duration, so recording, upload and playback run without a device. The compose rule is
 * empty, so each test launches the app itself, and closeApps runs after every test.
 */
package manpower.com.benoice

import android.Manifest
import android.app.Application
import android.media.MediaRecorder
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.database.FirebaseDatabase
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.TestSupport.waitForText
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

/**
 * 2048 known bytes; the voice test compares the uploaded file with them byte for byte to show the
 * recording travelled unchanged.
 */
private val VOICE = ByteArray(2048) { it.toByte() }

/** The microphone: when a recording stops, its bytes are in the output file, a clip of 5 s. */
@Implements(MediaRecorder::class)
class MicrophoneShadow : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        // The file is written before super.stop(), so it already holds the bytes when the app
        // picks up the finished recording.
        File(outputPath).writeBytes(VOICE)
        // MediaInfo(5_000, 0) gives a 5000 ms duration and no preparation delay to any player that
        // loads this path, which the chat later shows as 0:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outputPath), ShadowMediaPlayer.MediaInfo(5_000, 0))
        super.stop()
    }
}

/** Chat with a partner; the partner's app is played by writing to the database stand-in. */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @After fun closeApps() = TestSupport.closeApps()

    /**
     * id is the canonical chat id built in seed; the other fields are its parts, kept for building
     * database paths.
     */
    private class Chat(val uid: String, val partner: String, val appId: String, val id: String)

    /**
     * Blocks on the Firebase task so assertions see the server state; integer numbers come back as
     * Long, which is why the checks compare against 1L and 0L, and an absent path gives null.
     */
    private fun read(path: String): Any? = runBlocking { FirebaseDatabase.getInstance().getReference(path).get().await().value }
    private fun write(path: String, value: Any?) = runBlocking { FirebaseDatabase.getInstance().getReference(path).setValue(value).await() }
    /**
     * A UUID without hyphens is hex only, so it holds no underscore and can safely be one segment
     * of an underscore-joined chat id; take(28) trims the 32 characters to 28.
     */
    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    /** A signed-in user whose application has Acme Works, a partner, chosen. */
    private fun seed(): Chat {
        // Starts from an empty database so ids and counts from an earlier test cannot leak in.
        TestSupport.resetFirebase()
        val uid = TestSupport.signedInUser(name = "Asha Rao")
        val partner = newUid()
        // A fresh database push key serves as the application id and as the first segment of the
        // chat id.
        val appId = FirebaseDatabase.getInstance().reference.push().key!!
        // The chat header and getPartnerName read the partner's name from this node.
        write("Partners/$partner/companyName", "Acme Works")
        // chosenPartnerId links the application to the partner; the status map is keyed by the
        // same partner uid.
        write("all_applications/$appId", mapOf(
            "id" to appId, "userId" to uid, "jobProfile" to "Driver", "preferredLocation" to "Pune",
            "status" to mapOf(partner to mapOf("partnerName" to "Acme Works", "status" to "Shortlisted", "timestamp" to 1L)),
            "chosenPartnerId" to partner
        ))
        // Sorting makes the id the same whichever side builds it, e.g. uid "b1" and partner "a9"
        // give "<appId>_a9_b1".
        val (a, b) = listOf(uid, partner).sorted()
        return Chat(uid, partner, appId, "${appId}_${a}_$b")
    }

    /**
     * Writes a TEXT message straight into the chat as the given sender, unread, with its own key
     * and timestamp, so a test can make key order and time order disagree.
     */
    private fun says(c: Chat, sender: String, key: String, text: String, at: Long) = write(
        "chats/${c.id}/messages/$key",
        mapOf("id" to key, "senderId" to sender, "text" to text, "messageType" to "TEXT", "read" to false, "timestamp" to at)
    )

    /**
     * Waits until the text is shown before clicking, because screens load their data
     * asynchronously.
     */
    private fun click(text: String) = compose.waitForText(text).also { compose.onNodeWithText(text).performClick() }

    /**
     * The route to My Applications: launch, then the More tab, then its My Applications entry.
     */
    private fun openMyApplications() {
        launchApp()
        click("More")
        click("My Applications")
    }

    private fun openChat() {
        openMyApplications()
        click("Chat with selected partner!")
        // The input's placeholder is the sign that the chat screen has finished opening.
        compose.waitForText("Type a message")
    }

    /**
     * Returns the node's whole bounds in root coordinates, not just the top; the checks use both
     * top and left.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot

    private fun injectedRepo(): AuthRepository {
        // Hilt's generated component for the application holds the provider that the app itself
        // injects.
        val component = (ApplicationProvider.getApplicationContext<BenoiceApplication>() as GeneratedComponentManager<*>).generatedComponent()!!
        // Reflection on the field providesAuthRepositoryProvider; if the provider is renamed, this
        // throws NoSuchFieldException and every test using it fails.
        val provider = component.javaClass.getDeclaredField("providesAuthRepositoryProvider").apply { isAccessible = true }.get(component)
        return (provider as javax.inject.Provider<*>).get() as AuthRepository
    }

    @Test
    fun chatScreenShowsAndSendsMessages() {
        val c = seed()
        // Key "a" has the later timestamp, so the order checked below can only come from
        // timestamps, not keys.
        says(c, c.partner, "a", "Second from Acme", 2_000)
        says(c, c.partner, "b", "First from Acme", 1_000)
        openChat()
        compose.waitForText("Acme Works")
        compose.waitForText("Second from Acme")
        // The message with timestamp 1000 is drawn above the one with 2000.
        assertTrue(top("First from Acme").top < top("Second from Acme").top)
        // Send stays disabled while the input is empty.
        compose.onNodeWithContentDescription("Send").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Hello Acme")
        compose.onNodeWithContentDescription("Send").assertIsEnabled().performClick()
        compose.waitForText("Hello Acme")
        val mine = top("Hello Acme")
        val theirs = top("Second from Acme")
        // Own messages sit after the partner's and are offset to the right.
        assertTrue("own message below and to the right", mine.top > theirs.top && mine.left > theirs.left)
        // Sending clears the input, so Send is disabled again.
        compose.onNodeWithContentDescription("Send").assertIsNotEnabled()

        // single fails the test if the user's message was stored more than once or not at all.
        val stored = (read("chats/${c.id}/messages") as Map<String, Map<String, Any?>>).values.single { it["senderId"] == c.uid }
        assertEquals("Hello Acme" to "TEXT", stored["text"] to stored["messageType"])
        // The stand-in resolves each server timestamp of a multi-path write on its own, so those may differ by a few ms.
        for (copy in listOf("chats/${c.id}", "userChats/${c.uid}/${c.id}", "userChats/${c.partner}/${c.id}"))
            // The chat node and both users' chat-list entries carry the same last message, apart
            // from the timestamp.
            assertEquals(stored - "timestamp", read("$copy/lastMessage") as Map<String, Any?> - "timestamp")
        // Each side's chat-list entry is named after the other party: the user sees the partner's
        // company name and the partner sees the user's name.
        assertEquals("Acme Works", read("userChats/${c.uid}/${c.id}/otherUserName"))
        assertEquals("Asha Rao", read("userChats/${c.partner}/${c.id}/otherUserName"))
        // Only the recipient's count rises; the sender's own entry stays at 0.
        assertEquals(1L, read("chats/${c.id}/unreadCounts/${c.partner}"))
        assertEquals(1L, read("userChats/${c.partner}/${c.id}/unreadCount"))
        assertEquals(0L, read("userChats/${c.uid}/${c.id}/unreadCount"))

        // Back returns to My Applications, where the chat entry is shown again.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Chat with selected partner!")
    }

    @Test
    @Config(shadows = [MicrophoneShadow::class])
    fun voiceMessageIsRecordedUploadedAndPlayed() {
        val c = seed()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With the permission already granted, the Record button starts recording without asking.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects every player the app creates, so players.last() is the one the latest tap made.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        openChat()

        compose.onNodeWithContentDescription("Record").performClick()
        // Stopping runs MicrophoneShadow.stop, which writes the bytes and the 5 s duration.
        compose.onNodeWithContentDescription("Stop recording").performClick()
        // The 5000 ms duration appears in the message label as 0:05.
        compose.waitForText("Voice message 0:05")

        val stored = (read("chats/${c.id}/messages") as Map<String, Map<String, Any?>>).values.single()
        // The duration is stored in milliseconds alongside the AUDIO type.
        assertEquals("AUDIO" to 5_000L, stored["messageType"] to stored["audioDuration"])
        val url = stored["audioUrl"] as String
        assertTrue(url.contains("audio_messages/audio_"))
        // In tests the upload URL resolves to a local file path, so its contents can be read back
        // and compared with VOICE.
        assertTrue(File(Uri.parse(url).path!!).readBytes().contentEquals(VOICE))

        // The player is given the uploaded URL, not the recording path, so that URL needs its own
        // media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5_000, 0))
        compose.onNodeWithText("Voice message 0:05").performClick()
        compose.waitForIdle()
        // The first tap starts a player on the uploaded URL.
        assertEquals(ShadowMediaPlayer.State.STARTED to DataSource.toDataSource(url), players.last().let { it.state to it.dataSource })
        compose.onNodeWithText("Voice message 0:05").performClick()
        compose.waitForIdle()
        // A second tap on the same message leaves that player in END, the state a released player
        // has.
        assertEquals(ShadowMediaPlayer.State.END, players.last().state)
    }

    @Test
    fun openingAChatMarksItRead() {
        val c = seed()
        // The user's own message, which must stay unread after opening.
        says(c, c.uid, "a", "Is the job open?", 1_000)
        says(c, c.partner, "b", "Yes it is", 2_000)
        says(c, c.partner, "c", "Come tomorrow", 3_000)
        // Both unread counters start at 2, matching the partner's two messages.
        write("chats/${c.id}/unreadCounts/${c.uid}", 2)
        write("userChats/${c.uid}/${c.id}/unreadCount", 2)
        openChat()
        compose.waitForText("Come tomorrow")
        // Marking happens asynchronously after the chat opens, so the test polls for up to 10 s.
        compose.waitUntil(10_000) { read("chats/${c.id}/messages/c/read") == true }
        assertEquals(true, read("chats/${c.id}/messages/b/read"))
        // Only messages from the other party are marked read.
        assertEquals(false, read("chats/${c.id}/messages/a/read"))
        assertEquals(0L, read("chats/${c.id}/unreadCounts/${c.uid}"))
        assertEquals(0L, read("userChats/${c.uid}/${c.id}/unreadCount"))
    }

    @Test
    fun bothEntriesOpenTheSameConversation() {
        val c = seed()
        says(c, c.partner, "a", "Hello from Acme", 1_000)
        write("chats/${c.id}/unreadCounts/${c.uid}", 1)
        openMyApplications()
        compose.waitForText("Job Profile: Driver")
        // The job profile text sits inside a merged card, so the unmerged tree is searched to
        // click it.
        compose.onNodeWithText("Job Profile: Driver", useUnmergedTree = true).performClick()
        // The application detail shows the count seeded at unreadCounts for this user.
        compose.waitForText("1 unread")
        click("Chat with Acme Works")
        compose.waitForText("Hello from Acme")
        compose.onNode(hasSetTextAction()).performTextInput("Sent from the detail")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForText("Sent from the detail")
        compose.onNodeWithContentDescription("Back").performClick()
        // Opening the chat from the detail cleared the count.
        compose.waitForText("0 unread")
        compose.onNodeWithContentDescription("Back").performClick()
        click("Chat with selected partner!")
        compose.waitForText("Sent from the detail")
        compose.waitForText("Hello from Acme")
        // Both entry points reach the one chat node, so no second chat was created.
        assertEquals(setOf(c.id), (read("chats") as Map<String, Any>).keys)
        // The repository builds the same id as seed: the application id, then the sorted pair of
        // uids.
        assertEquals(c.id, injectedRepo().createCanonicalChatId(c.appId, c.uid, c.partner))
    }

    @Test
    fun repositoryChatCallsThroughTheInjectedRepository() = runBlocking {
        val c = seed()
        val repo = injectedRepo()
        repo.createChatIfNotExist(c.id)
        // Both participants are added from the uids in the id.
        assertEquals(mapOf(c.uid to true, c.partner to true), read("chats/${c.id}/participants"))
        assertTrue(repo.ensureUserIsParticipant(c.id) is Response.Success)
        // After creating and joining, the chat records its application id, and the user's unread
        // count is 0.
        assertEquals(c.appId to 0L, read("chats/${c.id}/applicationId") to read("chats/${c.id}/unreadCounts/${c.uid}"))

        says(c, c.partner, "a", "Later", 2_000)
        says(c, c.partner, "b", "Earlier", 1_000)
        write("chats/${c.id}/unreadCounts/${c.uid}", 2)
        // The count is read from unreadCounts and comes back as an Int.
        assertEquals(2, repo.getUnreadMessageCount(c.id).first())
        fun texts(r: Response<List<Message>>) = (r as Response.Success).data.map { it.text }
        // Both message getters order by timestamp, not by key.
        assertEquals(listOf("Earlier", "Later"), texts(repo.getMessages(c.id).first()))
        assertEquals(listOf("Earlier", "Later"), texts(repo.getMessagesForChat(c.id).first()))

        repo.markChatAsRead(c.id, c.uid)
        // markChatAsRead zeroes the count and sets read on each of the partner's messages.
        assertEquals(0, repo.getUnreadMessageCount(c.id).first())
        assertEquals(listOf(true, true), repo.getMessages(c.id).first().let { (it as Response.Success).data.map { m -> m.read } })

        // A Message with only text set is accepted; the repository fills in the rest.
        assertTrue(repo.sendMessage(c.id, Message(text = "See you")) is Response.Success)
        // Flows may emit Loading before data, so the first Success is taken; the sender's own
        // entry shows 0 unread.
        val item = (repo.getChatUpdates().first { it is Response.Success } as Response.Success).data.single()
        assertEquals(listOf(c.id, c.partner, "Acme Works", "See you", 0), listOf(item.chatId, item.partnerId, item.partnerName, item.lastMessage.text, item.unreadCount))
        val entry = (repo.getChatListForUser().first { it is Response.Success } as Response.Success).data.single()
        assertEquals(listOf(c.id, "Acme Works", "See you", 0), listOf(entry.chatId, entry.partnerName, entry.lastMessage?.text, entry.unreadCount))
        assertEquals("Acme Works", repo.getPartnerName(c.partner))
        // A uid with no Partners entry yields null.
        assertNull(repo.getPartnerName(newUid()))
    }

    @Test
    fun chatIdRulesRefuseMalformedIdsAndOutsiders() = runBlocking {
        val c = seed()
        val repo = injectedRepo()
        // Ids with one segment or two segments are rejected by all three calls.
        for (bad in listOf("justOneId", "${c.appId}_${c.uid}")) {
            assertTrue(bad, repo.ensureUserIsParticipant(bad) is Response.Failure)
            assertTrue(bad, repo.getMessages(bad).first() is Response.Failure)
            // Loading emissions are skipped; the first real result must be a Failure.
            assertTrue(bad, repo.initializeChatAndGetMessages(bad).first { it !is Response.Loading } is Response.Failure)
        }
        val othersChat = "${c.appId}_${newUid()}_${newUid()}"
        // A well-formed id whose two uids do not include the user fails with a SecurityException.
        assertTrue((repo.ensureUserIsParticipant(othersChat) as Response.Failure).e is SecurityException)
        repo.createChatIfNotExist(othersChat)
        // Nothing was written under chats, neither for the outsider's chat nor for the malformed
        // ids.
        assertNull(read("chats"))
    }
}
