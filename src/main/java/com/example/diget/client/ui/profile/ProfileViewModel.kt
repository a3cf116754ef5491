/*
 * Loads a profile from MeRepository into one StateFlow of ProfileUiState, lets the UI edit form
 * fields one at a time, and sends the whole form back on save. Every change goes through
 * MutableStateFlow.update as a copy of the previous state. A fetch or a successful save rebuilds
 * the form from the returned ProfileDto, replacing local edits. Save feedback sits in message
 * until clearMessage is called.
 */
package com.example.diget.client.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.MeRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.AddressDto
import com.example.diget.shared.network.dto.ProfileDto
import com.example.diget.shared.network.dto.ProfileUpdateRequestDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val meRepository: MeRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Construction starts the first fetch at once, which matches isLoading defaulting to true.
     */
    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // The old error is cleared first so a retry does not keep showing it while loading.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // On failure only the flag and error change, so a previously loaded form and identity
            // fields stay.
            when (val result = meRepository.getProfile()) {
                is ApiResult.Success -> applyProfile(result.data)
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    /**
     * Each setter replaces one form field and keeps the rest; nothing is sent until save.
     */
    fun updateTitle(value: String) = updateForm { it.copy(title = value) }
    fun updateFirstName(value: String) = updateForm { it.copy(firstName = value) }
    fun updateLastName(value: String) = updateForm { it.copy(lastName = value) }
    fun updateGender(value: String) = updateForm { it.copy(gender = value) }
    fun updateContactNumber1(value: String) = updateForm { it.copy(contactNumber1 = value) }
    fun updateContactNumber2(value: String) = updateForm { it.copy(contactNumber2 = value) }
    fun updateStreetAddress(value: String) = updateForm { it.copy(streetAddress = value) }
    fun updateCity(value: String) = updateForm { it.copy(city = value) }
    fun updatePostalCode(value: String) = updateForm { it.copy(postalCode = value) }
    fun updateCountry(value: String) = updateForm { it.copy(country = value) }

    fun save() {
        // Read before launching, so the request holds the form as it was when save was called.
        val form = _uiState.value.form
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, message = null) }
            val request = ProfileUpdateRequestDto(
                title = form.title,
                firstName = form.firstName,
                lastName = form.lastName,
                gender = form.gender,
                contactNumber1 = form.contactNumber1,
                contactNumber2 = form.contactNumber2,
                address = AddressDto(
                    streetAddress = form.streetAddress,
                    city = form.city,
                    postalCode = form.postalCode,
                    country = form.country,
                ),
            )
            // A failure keeps the form, so edits remain, and reports through message rather than
            // error, leaving the load-error state untouched.
            when (val result = meRepository.updateProfile(request)) {
                is ApiResult.Success -> {
                    // The form is rebuilt from the reply, so edits made while the request ran are
                    // overwritten.
                    applyProfile(result.data)
                    _uiState.update { it.copy(isSaving = false, message = "Profile saved") }
                }
                is ApiResult.Failure ->
                    _uiState.update { it.copy(isSaving = false, message = result.error.toMessage()) }
            }
        }
    }

    /**
     * Resets the feedback after the UI has consumed it.
     */
    fun clearMessage() = _uiState.update { it.copy(message = null) }

    private fun updateForm(transform: (ProfileFormState) -> ProfileFormState) {
        // Running transform inside update applies it to the latest state, so other concurrent
        // updates are not overwritten.
        _uiState.update { it.copy(form = transform(it.form)) }
    }

    private fun applyProfile(profile: ProfileDto) {
        // Sets isLoading false but not isSaving; save resets isSaving in its own update right
        // after.
        _uiState.update {
            it.copy(
                isLoading = false,
                email = profile.email,
                username = profile.username,
                form = ProfileFormState(
                    title = profile.title,
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    gender = profile.gender,
                    contactNumber1 = profile.contactNumber1,
                    contactNumber2 = profile.contactNumber2,
                    streetAddress = profile.address.streetAddress,
                    city = profile.address.city,
                    postalCode = profile.address.postalCode,
                    country = profile.address.country,
                ),
            )
        }
    }
}
