/*
 * Declares the app's HTTP API as a Retrofit interface, one suspend method per endpoint, grouped by
 * catalog, events and forum, cart and checkout, auth, the signed-in user's data, wishlist,
 * support, admin, and check-in. Every method returns a raw Retrofit Response rather than a bare
 * body, which is the shape safeApiCall takes. Because of that, a non-2xx status comes back as an
 * unsuccessful Response instead of a thrown HttpException, and safeApiCall turns it into
 * ApiResult.Failure with the server's detail text. Paths carry no leading slash, so Retrofit
 * resolves each one relative to the base URL's path.
 */
package com.example.diget.shared.network

import com.example.diget.shared.network.dto.AdminEventCreateRequestDto
import com.example.diget.shared.network.dto.AdminEventUpdateRequestDto
import com.example.diget.shared.network.dto.AdminTicketLookupPageDto
import com.example.diget.shared.network.dto.AdminUserCreateRequestDto
import com.example.diget.shared.network.dto.AdminUserLookupItemDto
import com.example.diget.shared.network.dto.AdminUserLookupPageDto
import com.example.diget.shared.network.dto.AdminUserUpdateRequestDto
import com.example.diget.shared.network.dto.CartResponseDto
import com.example.diget.shared.network.dto.CartUpsertRequestDto
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.CheckInConfirmRequestDto
import com.example.diget.shared.network.dto.CheckInConfirmResponseDto
import com.example.diget.shared.network.dto.CheckInScanRequestDto
import com.example.diget.shared.network.dto.CheckInScanResponseDto
import com.example.diget.shared.network.dto.CheckoutResponseDto
import com.example.diget.shared.network.dto.CheckoutStatusDto
import com.example.diget.shared.network.dto.DetailResponseDto
import com.example.diget.shared.network.dto.DeviceTokenRequestDto
import com.example.diget.shared.network.dto.DeviceTokenResponseDto
import com.example.diget.shared.network.dto.EventAutocompleteDto
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.network.dto.EventListItemDto
import com.example.diget.shared.network.dto.EventPageResponseDto
import com.example.diget.shared.network.dto.FaqItemDto
import com.example.diget.shared.network.dto.ForgotPasswordRequestDto
import com.example.diget.shared.network.dto.ForumPostDto
import com.example.diget.shared.network.dto.ForumPostPageDto
import com.example.diget.shared.network.dto.ForumPostRequestDto
import com.example.diget.shared.network.dto.GoogleAuthRequestDto
import com.example.diget.shared.network.dto.LoginRequestDto
import com.example.diget.shared.network.dto.LogoutRequestDto
import com.example.diget.shared.network.dto.MeOrderDetailDto
import com.example.diget.shared.network.dto.MeOrderListItemDto
import com.example.diget.shared.network.dto.ProfileDto
import com.example.diget.shared.network.dto.ProfileUpdateRequestDto
import com.example.diget.shared.network.dto.PromotionSectionDto
import com.example.diget.shared.network.dto.RefreshRequestDto
import com.example.diget.shared.network.dto.RegisterRequestDto
import com.example.diget.shared.network.dto.ResetPasswordRequestDto
import com.example.diget.shared.network.dto.SiteConfigDto
import com.example.diget.shared.network.dto.SupportContactRequestDto
import com.example.diget.shared.network.dto.SupportContactResponseDto
import com.example.diget.shared.network.dto.TicketDetailDto
import com.example.diget.shared.network.dto.TicketListItemDto
import com.example.diget.shared.network.dto.TokenPairDto
import com.example.diget.shared.network.dto.WishlistAddRequestDto
import com.example.diget.shared.network.dto.WishlistItemDto
import com.example.diget.shared.network.dto.WishlistResponseDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so a path or query name
 * must match the server exactly. A typo compiles fine and only fails as an HTTP error.
 */
interface ApiService {
    @GET("categories")
    suspend fun getCategories(): Response<List<CategoryDto>>

    /**
     * Each tag arrives as an untyped key-value map with no DTO, so callers must read fields by
     * name and cast the values themselves.
     */
    @GET("tags")
    suspend fun getTags(): Response<List<Map<String, Any>>>

    @GET("site-config")
    suspend fun getSiteConfig(): Response<SiteConfigDto>

    @GET("promotion-sections")
    suspend fun getPromotionSections(): Response<List<PromotionSectionDto>>

    /**
     * Retrofit leaves out any query parameter whose value is null. The defaults let a caller pass
     * only the filters it needs, so getEvents(city = "Oslo", page = 2) requests
     * events?city=Oslo&page=2.
     */
    @GET("events")
    suspend fun getEvents(
        @Query("q") search: String? = null,
        @Query("city") city: String? = null,
        @Query("category") category: String? = null,
        @Query("tag") tag: String? = null,
        @Query("page") page: Int? = null,
    ): Response<EventPageResponseDto>

    @GET("events/autocomplete")
    suspend fun autocompleteEvents(@Query("q") query: String): Response<List<EventAutocompleteDto>>

    /**
     * The id is path-encoded by Retrofit before it is put into the URL, so an id with a slash in
     * it cannot reach a different route.
     */
    @GET("events/{id}")
    suspend fun getEvent(@Path("id") id: String): Response<EventDetailDto>

    @GET("events/{id}/forum/posts")
    suspend fun getForumPosts(@Path("id") eventId: String): Response<ForumPostPageDto>

    @POST("events/{id}/forum/posts")
    suspend fun createForumPost(
        @Path("id") eventId: String,
        @Body body: ForumPostRequestDto,
    ): Response<ForumPostDto>

    @GET("cart")
    suspend fun getCart(): Response<CartResponseDto>

    /**
     * Adding or changing a cart line returns the whole cart, so the caller can replace its cart
     * state without a second getCart call.
     */
    @POST("cart")
    suspend fun upsertCartItem(@Body body: CartUpsertRequestDto): Response<CartResponseDto>

    /**
     * With a null ticketTypeId no parameter is sent and the request is a bare DELETE on cart. With
     * 7 the request becomes cart?ticket_type_id=7. Either way the reply is the resulting cart.
     */
    @DELETE("cart")
    suspend fun deleteCart(@Query("ticket_type_id") ticketTypeId: Int? = null): Response<CartResponseDto>

    /**
     * Checkout sends no body, so the server works from the session's current cart.
     */
    @POST("checkout")
    suspend fun checkout(): Response<CheckoutResponseDto>

    /**
     * Resume and status both key on the order id returned in CheckoutResponseDto or taken from an
     * earlier order.
     */
    @POST("checkout/{orderId}/resume")
    suspend fun resumeCheckout(@Path("orderId") orderId: String): Response<CheckoutResponseDto>

    @GET("checkout/{orderId}/status")
    suspend fun getCheckoutStatus(@Path("orderId") orderId: String): Response<CheckoutStatusDto>

    /**
     * All four sign-in routes return the same TokenPairDto, so one code path can store the tokens
     * whichever route was used.
     */
    @POST("auth/register")
    suspend fun register(@Body body: RegisterRequestDto): Response<TokenPairDto>

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequestDto): Response<TokenPairDto>

    @POST("auth/google")
    suspend fun googleAuth(@Body body: GoogleAuthRequestDto): Response<TokenPairDto>

    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshRequestDto): Response<TokenPairDto>

    /**
     * Typed as Unit, so only the status code matters to the caller.
     */
    @POST("auth/logout")
    suspend fun logout(@Body body: LogoutRequestDto): Response<Unit>

    /**
     * Forgot-password and reset-password reply with DetailResponseDto, presumably a server message
     * rather than data.
     */
    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequestDto): Response<DetailResponseDto>

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body body: ResetPasswordRequestDto): Response<DetailResponseDto>

    @GET("me/profile")
    suspend fun getProfile(): Response<ProfileDto>

    @PATCH("me/profile")
    suspend fun updateProfile(@Body body: ProfileUpdateRequestDto): Response<ProfileDto>

    @POST("me/device-tokens")
    suspend fun registerDeviceToken(@Body body: DeviceTokenRequestDto): Response<DeviceTokenResponseDto>

    @GET("me/orders")
    suspend fun getOrders(): Response<List<MeOrderListItemDto>>

    @GET("me/orders/{id}")
    suspend fun getOrder(@Path("id") id: String): Response<MeOrderDetailDto>

    @POST("me/orders/{orderId}/cancel")
    suspend fun cancelOrder(@Path("orderId") orderId: String): Response<MeOrderDetailDto>

    @GET("me/tickets")
    suspend fun getTickets(): Response<List<TicketListItemDto>>

    @GET("me/tickets/{id}")
    suspend fun getTicket(@Path("id") id: String): Response<TicketDetailDto>

    /**
     * Start and end are passed through as plain strings. Their format is not checked here and must
     * match what the server parses.
     */
    @GET("me/events/calendar")
    suspend fun getCalendarEvents(
        @Query("start") start: String,
        @Query("end") end: String,
    ): Response<List<EventListItemDto>>

    @GET("wishlist")
    suspend fun getWishlist(): Response<WishlistResponseDto>

    @POST("wishlist")
    suspend fun addWishlistItem(@Body body: WishlistAddRequestDto): Response<WishlistItemDto>

    /**
     * The event id goes in the query rather than the path, unlike most id-based routes in this
     * interface. The reply is the updated wishlist, not the removed item.
     */
    @DELETE("wishlist")
    suspend fun removeWishlistItem(@Query("event_id") eventId: String): Response<WishlistResponseDto>

    @GET("support/faq")
    suspend fun getFaq(): Response<List<FaqItemDto>>

    @POST("support/contact")
    suspend fun submitSupportContact(@Body body: SupportContactRequestDto): Response<SupportContactResponseDto>

    /**
     * Any mix of the four filters may be given. Null ones are dropped, so passing only a barcode
     * yields admin/tickets?barcode=....
     */
    @GET("admin/tickets")
    suspend fun adminLookupTickets(
        @Query("barcode") barcode: String? = null,
        @Query("order_id") orderId: String? = null,
        @Query("ticket_id") ticketId: String? = null,
        @Query("event_id") eventId: String? = null,
    ): Response<AdminTicketLookupPageDto>

    /**
     * Audit entries come back as untyped maps, like tags, so their fields are read by name.
     */
    @GET("admin/audit-logs")
    suspend fun adminAuditLogs(): Response<List<Map<String, Any>>>

    @GET("admin/users")
    suspend fun adminLookupUsers(
        @Query("search") search: String? = null,
        @Query("role") role: String? = null,
    ): Response<AdminUserLookupPageDto>

    @POST("admin/users")
    suspend fun adminCreateUser(@Body body: AdminUserCreateRequestDto): Response<AdminUserLookupItemDto>

    /**
     * PATCH sends the update DTO for the user in the path and returns that user as a lookup item.
     */
    @PATCH("admin/users/{id}")
    suspend fun adminUpdateUser(
        @Path("id") id: String,
        @Body body: AdminUserUpdateRequestDto,
    ): Response<AdminUserLookupItemDto>

    @POST("admin/events")
    suspend fun adminCreateEvent(@Body body: AdminEventCreateRequestDto): Response<EventDetailDto>

    /**
     * An event update returns the full EventDetailDto, the same type the public getEvent returns.
     */
    @PATCH("admin/events/{id}")
    suspend fun adminUpdateEvent(
        @Path("id") id: String,
        @Body body: AdminEventUpdateRequestDto,
    ): Response<EventDetailDto>

    @POST("check-in/scan")
    suspend fun checkInScan(@Body body: CheckInScanRequestDto): Response<CheckInScanResponseDto>

    /**
     * Check-in runs in two steps: a scan resolves a ticket, and this call confirms it by ticket
     * id. The body defaults to a freshly constructed CheckInConfirmRequestDto, so a caller can
     * confirm with no options and that default object is still serialized and sent.
     */
    @POST("check-in/{ticketId}/confirm")
    suspend fun checkInConfirm(
        @Path("ticketId") ticketId: String,
        @Body body: CheckInConfirmRequestDto = CheckInConfirmRequestDto(),
    ): Response<CheckInConfirmResponseDto>
}
