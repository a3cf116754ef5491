/*
 * Forwards FAQ, contact and forum requests to ApiService through safeApiCall and returns ApiResult
 * values, holding no state beyond the injected service.
 */
package com.example.diget.client.data

import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.ApiService
import com.example.diget.shared.network.safeApiCall
import com.example.diget.shared.network.dto.FaqItemDto
import com.example.diget.shared.network.dto.ForumPostDto
import com.example.diget.shared.network.dto.ForumPostRequestDto
import com.example.diget.shared.network.dto.SupportContactRequestDto
import com.example.diget.shared.network.dto.SupportContactResponseDto

class SupportRepository(private val apiService: ApiService) {
    suspend fun getFaq(): ApiResult<List<FaqItemDto>> =
        safeApiCall { apiService.getFaq() }

    suspend fun submitContact(body: SupportContactRequestDto): ApiResult<SupportContactResponseDto> =
        safeApiCall { apiService.submitSupportContact(body) }

    /**
     * On Success only the results list of the response body is kept and its other fields are
     * dropped. A Failure is returned as the same object, so callers get one list type either way.
     */
    suspend fun getForumPosts(eventId: String): ApiResult<List<ForumPostDto>> =
        when (val result = safeApiCall { apiService.getForumPosts(eventId) }) {
            is ApiResult.Success -> ApiResult.Success(result.data.results)
            is ApiResult.Failure -> result
        }

    /**
     * Trimming strips outer whitespace, so a blank body is sent as an empty string.
     */
    suspend fun createForumPost(eventId: String, body: String): ApiResult<ForumPostDto> =
        safeApiCall { apiService.createForumPost(eventId, ForumPostRequestDto(body.trim())) }
}
