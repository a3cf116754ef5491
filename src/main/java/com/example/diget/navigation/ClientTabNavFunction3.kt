package com.example.diget.navigation

import androidx.navigation.NavHostController
import com.example.diget.client.ui.components.ClientTab

/**
 * Bound reference to [navigateClientTab] used by the client nav graph.
 */
internal class ClientTabNavFunction3 (private val boundReceiver: NavHostController) : (ClientTab) -> Unit {
  /**
   * Every call targets the NavHostController bound at construction.
   */
  override fun invoke(tab: ClientTab): Unit {
    boundReceiver.navigateClientTab(tab)
  }
}
