/*
 * Declares the SDK server's form POST calls for Retrofit, built by RetrofitClient.api against
 * BASE_URL. Each call returns a Call of BaseResp, which requestData or BaseDialog.request unwraps
 * into its data or an ApiException.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.DenominationEntity
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.entity.PayEntity
import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.entity.Voucher

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The SDK server's calls. A call without a sign field is signed by ParamInterceptor.
 */
interface ApiService {
    /**
     * Fields go as a form-encoded body, and the path is resolved against BASE_URL, so that address
     * must end in "/".
     */
    @FormUrlEncoded
    @POST("sdk/init")
    fun doInit(@Field("ext") ext: String, @Field("sign") sign: String): Call<BaseResp<InitEntity>>

    /**
     * RoleInfoSubmitTask sends uid "" when no one is signed in.
     */
    @FormUrlEncoded
    @POST("sdk/map")
    fun getMapEntity(@Field("uid") uid: String): Call<BaseResp<MapEntity>>

    /**
     * FloatRedPointManager passes no error callback, so a failure here leaves the badge as it was.
     */
    @FormUrlEncoded
    @POST("user/red_point")
    fun getRedPointInfo(@Field("uid") uid: String): Call<BaseResp<RedPointNewEntity>>

    @FormUrlEncoded
    @POST("voucher/list")
    fun getGameVoucherList(@Field("sign") sign: String): Call<BaseResp<List<Voucher>>>

    /**
     * Even a success answer must carry non-null data, or requestData reports a DataErrorException
     * instead of calling success.
     */
    @FormUrlEncoded
    @POST("activity/read")
    fun readActivity(
        @Field("target_id") target_id: String, @Field("type") type: Int, @Field("sign") sign: String
    ): Call<BaseResp<Any>>

    /**
     * GiftDetailDialog sends id 0 when it was made without a gift id.
     */
    @FormUrlEncoded
    @POST("gift/detail")
    fun getGiftDetail(@Field("id") id: Int, @Field("uid") uid: String): Call<BaseResp<GiftEntity>>

    /**
     * The data is the gift code string, which GiftGetClickListener stores in GiftEntity.card.
     */
    @FormUrlEncoded
    @POST("gift/code")
    fun getGiftCode(@Field("id") id: Int, @Field("uid") uid: String): Call<BaseResp<String>>

    @FormUrlEncoded
    @POST("coin/denominations")
    fun getDenominationList(@Field("sign") sign: String): Call<BaseResp<List<DenominationEntity>>>

    /**
     * The amount, denomination and discount go as strings, and the answer gives an order id and a
     * page address.
     */
    @FormUrlEncoded
    @POST("coin/pay")
    fun platCoinPay(
        @Field("amount") amount: String,
        @Field("denomination") denomination: String,
        @Field("discount") discount: String,
        @Field("payType") payType: Int,
        @Field("sign") sign: String
    ): Call<BaseResp<PayEntity>>
}
