/*
 * Renders a role's start page as a scrolling column: the role title, a button for each action in
 * list order, and a Log out button last. Each action button pushes its route onto the back stack
 * with a plain navigate call, with no popUpTo or single-top options.
 */
package com.example.diget.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

/**
 * A role's start screen: each action is a (route, label) pair, and its button navigates to the
 * route within the caller's graph.
 */
@Composable
fun RoleHomeScreen(
    roleLabel: String,
    actions: List<Pair<String, String>>,
    navController: NavHostController,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // verticalScroll comes before padding, so the padding is part of the scrolling content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(roleLabel, style = MaterialTheme.typography.headlineMedium)
        // Each pair is destructured as route first and label second; an empty list leaves only the
        // title and the Log out button.
        actions.forEach { (route, label) ->
            Button(onClick = { navController.navigate(route) }, modifier = Modifier.fillMaxWidth()) {
                Text(label)
            }
        }
        // Log out does not use navController; navigating away after logout is left to the caller's
        // onLogout.
        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
            Text("Log out")
        }
    }
}
