/*
 * Shows a horizontal row of filter chips: a leading all-categories chip, then one chip per
 * category in the current UI state. A category chip is marked selected when its slug equals the
 * selected slug.
 */
package com.example.diget.staff.ui.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

internal class StaffEventsCategoryRow(
    private val uiState: State<StaffEventsUiState>,
    private val viewModel: StaffEventsViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item { AllCategoriesChip(viewModel, uiState) }
            // The state is read once here, so the count, keys and item lookup all use the same
            // category list.
            val snap = uiState.value
            items(
                count = snap.categories.size,
                key = { snap.categories[it].id },
                contentType = EventNoContentType,
            ) { index ->
                val category = snap.categories[index]
                FilterChip(
                    selected = uiState.value.selectedCategorySlug == category.slug,
                    onClick = categoryClick(viewModel, category),
                    label = { StaffEventsCategoryLabel(category) },
                )
            }
        }
    }
}
