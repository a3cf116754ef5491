/*
 * Holds two fixed button labels as single lambda instances, one asking for camera access and one
 * offering to scan another ticket, for Row-scoped button content.
 */
package com.example.diget.staff.ui.scanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCheckInScannerScreen {
  internal val grantCameraAccessLabel: @Composable RowScope.() -> Unit = {
    Text("Grant camera access")
  }

  internal val scanAnotherTicketLabel: @Composable RowScope.() -> Unit = {
    Text("Scan another ticket")
  }
}
