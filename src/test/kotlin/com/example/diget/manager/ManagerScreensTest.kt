/*
 * Checks the manager's screens and form rules against the stub server, signing in as manager
 * before each test. The UI tests create a user or an event through its form, find it with search,
 * edit it, and wait for the new status in the list, then check the store. The last test calls
 * slugifyTitle and the view models directly to pin down the validation messages. Some labels are
 * in Portuguese, exactly as the tests expect the screens to show them.
 */
package com.example.diget.manager

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.diget.manager.ui.events.EventManagementScreen
import com.example.diget.manager.ui.events.EventManagementViewModel
import com.example.diget.manager.ui.events.slugifyTitle
import com.example.diget.manager.ui.subscriptions.SubscriptionsScreen
import com.example.diget.manager.ui.users.UserManagementScreen
import com.example.diget.manager.ui.users.UserManagementViewModel
import com.example.diget.navigation.RoleHomeScreen
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.clickAndWaitForMessage
import com.example.diget.testing.clickInList
import com.example.diget.testing.scrollTo
import com.example.diget.testing.waitForListText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagerScreensTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val composeRule = createComposeRule()

    /**
     * Runs before every test, so every request acts for the manager.
     */
    @Before
    fun signIn() = stub.signInAs("manager")

    /**
     * Types the query into the labelled field, then clicks the node with the button's label that
     * is not editable.
     */
    private fun search(fieldLabel: String, query: String, button: String) {
        // A reload still running after a save labels the button "Carregando..." instead.
        composeRule.waitForListText(button)
        composeRule.scrollTo(fieldLabel)
        composeRule.onNode(hasText(fieldLabel) and hasSetTextAction()).performTextInput(query)
        // Without !hasSetTextAction, a field and a button that share a label, as Search does,
        // would both match.
        composeRule.onNode(hasText(button) and !hasSetTextAction()).performClick()
    }

    @Test
    fun managerHomeOpensAnAction() {
        composeRule.setContent {
            val navController = rememberNavController()
            NavHost(navController, startDestination = "manager_home") {
                composable("manager_home") {
                    RoleHomeScreen(
                        roleLabel = "Manager",
                        actions = listOf("manager_events" to "Events", "manager_subscriptions" to "Subscriptions & payments"),
                        navController = navController,
                        onLogout = {},
                    )
                }
                composable("manager_subscriptions") { SubscriptionsScreen(onBack = { navController.popBackStack() }) }
            }
        }
        // Choosing the subscriptions action navigates to its route, and the empty-list message
        // shows that the screen opened.
        composeRule.onNodeWithText("Subscriptions & payments").performScrollTo().performClick()
        composeRule.onNodeWithText("No subscriptions or payments to list.").assertExists()
        // Back pops the stack to the home screen, whose role label must be showing again.
        composeRule.onNodeWithContentDescription("Back").performClick()
        composeRule.onNodeWithText("Manager").assertExists()
    }

    @Test
    fun userCreatedThenSuspended() {
        composeRule.setContent { UserManagementScreen(stub.managerRepository, {}) }
        composeRule.waitForListText("client@diget.test")
        // Choosing the chosen role again, through the first chip, clears the filter.
        composeRule.onNodeWithText("staff").performClick()
        composeRule.onNodeWithText("Perfil: staff").performClick()
        // The first chip shows the unfiltered label again, so the filter is clear.
        composeRule.onNodeWithText("Todos os perfis").assertExists()
        composeRule.onNodeWithText("Novo usuário").performClick()
        composeRule.onNodeWithText("Email").performTextInput("lebo@diget.test")
        composeRule.onNodeWithText("Username").performTextInput("lebo")
        composeRule.onNodeWithText("Password").performTextInput("lebo-pass-1")
        composeRule.scrollTo("Create user")
        composeRule.clickAndWaitForMessage("Create user", "Created lebo@diget.test.")
        // The snackbar would lie over the edit button until it times out.
        composeRule.waitUntil(timeoutMillis = 10_000) {
            // Waits until neither the create button nor the snackbar is left, meaning the form has
            // closed and the message has gone.
            composeRule.onAllNodes(hasText("Create user") or hasText("Created lebo@diget.test.")).fetchSemanticsNodes().isEmpty()
        }

        search("Pesquisar usuários", "lebo", "Atualizar")
        composeRule.waitUntil(timeoutMillis = 10_000) {
            // The wait ends once scrollTo fails to find the client row, meaning the search results
            // have replaced the full list.
            runCatching { composeRule.scrollTo("client@diget.test") }.isFailure
        }
        composeRule.waitForListText("lebo@diget.test")
        composeRule.clickInList("Edit user")
        composeRule.onNodeWithText("suspended").performClick()
        composeRule.onNodeWithText("Save").performClick()
        // After the save, the new user's row must show role staff and status suspended.
        composeRule.waitForListText("Role: staff · Status: suspended")
    }

    @Test
    fun eventCreatedWithATicketTypeThenPublished() {
        composeRule.setContent { EventManagementScreen(stub.managerRepository, {}) }
        composeRule.waitForListText("Cape Town Jazz Night")
        composeRule.onNodeWithText("New event").performClick()
        // Typed in two goes: the slug follows the whole title.
        composeRule.onNode(hasText("Title") and hasSetTextAction()).performTextInput("Harbour")
        composeRule.onNode(hasText("Title") and hasSetTextAction()).performTextInput(" Lights Gala")
        composeRule.scrollTo("Create event")
        composeRule.clickAndWaitForMessage("Create event", "Created Harbour Lights Gala.")

        // The field and the button are both labelled Search, which the helper's non-editable
        // button match handles.
        search("Search", "Harbour", "Search")
        // The new event is listed as a draft before it is edited.
        composeRule.waitForListText("Status: draft")
        composeRule.clickInList("Edit")
        composeRule.onNodeWithText("published").performClick()
        composeRule.onNodeWithText("Save").performClick()
        composeRule.waitForListText("Status: published")

        // Exactly one event has the full title, and its slug comes from the whole title.
        val event = stub.server.store.events.values.single { it.title == "Harbour Lights Gala" }
        assertEquals("harbour-lights-gala", event.slug)
        val types = stub.server.store.ticketTypes.values.filter { it.eventId == event.id }
        // The ticket type created with the event holds the form's untouched defaults: General
        // Admission at 15000 cents.
        assertEquals(listOf("General Admission" to 15000), types.map { it.name to it.priceCents })
    }

    @Test
    fun rulesTheCreateFormsRestOn() {
        // Slugs keep ASCII letters, digits and dashes; spaces become single dashes.
        assertEquals("caf-night", slugifyTitle("Café Night!"))
        // Leading and trailing spaces go, and each run of inner spaces becomes one dash.
        assertEquals("summer-sounds-2027", slugifyTitle("  Summer   Sounds 2027 "))

        val events = EventManagementViewModel(stub.managerRepository)
        // An empty form fails the required-fields check before anything is sent.
        events.createEvent()
        assertEquals("Title, slug, and category are required.", events.uiState.value.message)
        // A title fills a blank slug; a price in rand rather than whole cents is refused.
        events.updateCreateForm { it.copy(title = "Gala Night", categoryId = 1, ticketPriceCents = "12.50") }
        // A title typed into a blank slug produces gala-night.
        assertEquals("gala-night", events.uiState.value.createForm.slug)
        events.createEvent()
        // Title, slug and category now pass, so the form reaches the numeric check, which refuses
        // "12.50".
        assertEquals("Ticket price and quantity must be numbers.", events.uiState.value.message)

        // Seven characters are one short of the password minimum.
        val users = UserManagementViewModel(stub.managerRepository)
        users.updateCreateForm { it.copy(email = "ayanda@diget.test", username = "ayanda", password = "1234567") }
        users.createUser()
        // The seven-character password fails the same required-fields message that covers email
        // and username.
        assertEquals("Email, username, and password (8+ chars) are required.", users.uiState.value.message)
        // No user named ayanda reaches the store, so the refusal happens before any create
        // request.
        assertTrue(stub.server.store.users.values.none { it.username == "ayanda" })
    }
}
