/*
 * Lets a NavHostController be passed around as a (ClientTab) -> Unit callback whose invoke calls
 * navigateClientTab with the given tab.
 */
package com.example.diget.navigation

import androidx.navigation.NavHostController
import com.example.diget.client.ui.components.ClientTab

/**
 * Bound reference to [navigateClientTab].
 */
internal class ClientTabNavFunction4 (private val navController: NavHostController) : (ClientTab) -> Unit {
  override fun invoke(tab: ClientTab) {
    navController.navigateClientTab(tab)
  }
}
