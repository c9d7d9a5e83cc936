/*
 * Declares the Retrofit calls to the Tokmob merchant API, each a POST with a JSON body and a path
 * resolved against the Retrofit base URL. login takes no token. Every other method takes the
 * Authorization header value exactly as passed, so the caller supplies any scheme prefix. Each
 * method returns an unexecuted Call, which the caller runs with execute or enqueue.
 */
package com.brarovik.cup_lib.tokmob;

import com.brarovik.cup_lib.tokmob.bean.TokmobCouponRedeemRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobEarnRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetRedeemRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobGetRedeemResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobLoginRequest;
import com.brarovik.cup_lib.tokmob.bean.TokmobLoginResponse;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrRefundReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusReq;
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp;
import com.brarovik.cup_lib.tokmob.bean.TokmobRedeemRequest;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TokmobService {
    @POST("api/MerchantUser/login")
    Call<TokmobLoginResponse> login(@Body TokmobLoginRequest request);



    @POST("api/MerchantUser/GetCoupon")
    Call<TokmobGetCouponResponse> getCoupon(@Header("Authorization") String token, @Body TokmobGetCouponRequest request);

    /**
     * Call<Void> discards the response body, so the caller judges success from the response code
     * alone; redeem works the same way.
     */
    @POST("api/MerchantUser/CouponRedeem")
    Call<Void> couponRedeem(@Header("Authorization") String token, @Body TokmobCouponRedeemRequest request);



    @POST("api/MerchantUser/GetRedeemRequest")
    Call<TokmobGetRedeemResponse> getRedeemRequest(@Header("Authorization") String token, @Body TokmobGetRedeemRequest request);

    @POST("api/MerchantUser/Redeem")
    Call<Void> redeem(@Header("Authorization") String token, @Body TokmobRedeemRequest request);



    @POST("api/MerchantUser/MerchantQrSelect")
    Call<TokmobQrSelectResp> qrSelect(@Header("Authorization") String token, @Body TokmobQrSelectReq request);

    /**
     * Status check and cancel share one request and response type and differ only in path.
     */
    @POST("api/MerchantUser/MerchantQrStatusCheck")
    Call<TokmobQrStatusResp> qrStatusCheck(@Header("Authorization") String token, @Body TokmobQrStatusReq request);

    @POST("api/MerchantUser/MerchantQrCancel")
    Call<TokmobQrStatusResp> qrCancel(@Header("Authorization") String token, @Body TokmobQrStatusReq request);

    /**
     * Refund uses its own request type but returns the same status response as status check and
     * cancel.
     */
    @POST("api/MerchantUser/MerchantQrRefund")
    Call<TokmobQrStatusResp> qrRefund(@Header("Authorization") String token, @Body TokmobQrRefundReq request);


    @POST("api/MerchantUser/GetMerchantQr")
    Call<TokmobGetQrResponse> getMerchantQr(@Header("Authorization") String token, @Body TokmobGetQrRequest request);

    /**
     * Returns the raw JSON object instead of a bean, so the caller reads its fields by name.
     */
    @POST("api/MerchantUser/Earn")
    Call<com.google.gson.JsonObject> earn(@Header("Authorization") String token, @Body TokmobEarnRequest request);
}
