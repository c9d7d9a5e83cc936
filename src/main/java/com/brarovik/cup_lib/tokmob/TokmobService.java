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

import q9.b_2;

import s9.a_2;
import s9.i_2;
import s9.o_2;

/**
 * Every call is a POST with a request body, and all calls but login send the token in the
 * Authorization header.
 */
public interface TokmobService {
    /**
     * Login is the only call that takes no token, so it must run before the others.
     */
    @o_2("api/MerchantUser/login")
    b_2<TokmobLoginResponse> login(@a_2 TokmobLoginRequest request);



    @o_2("api/MerchantUser/GetCoupon")
    b_2<TokmobGetCouponResponse> getCoupon(@i_2("Authorization") String token, @a_2 TokmobGetCouponRequest request);

    /**
     * Returns no body; success is judged only from the response status.
     */
    @o_2("api/MerchantUser/CouponRedeem")
    b_2<Void> couponRedeem(@i_2("Authorization") String token, @a_2 TokmobCouponRedeemRequest request);



    @o_2("api/MerchantUser/GetRedeemRequest")
    b_2<TokmobGetRedeemResponse> getRedeemRequest(@i_2("Authorization") String token, @a_2 TokmobGetRedeemRequest request);

    /**
     * Like couponRedeem, returns no body.
     */
    @o_2("api/MerchantUser/Redeem")
    b_2<Void> redeem(@i_2("Authorization") String token, @a_2 TokmobRedeemRequest request);



    @o_2("api/MerchantUser/MerchantQrSelect")
    b_2<TokmobQrSelectResp> qrSelect(@i_2("Authorization") String token, @a_2 TokmobQrSelectReq request);

    @o_2("api/MerchantUser/MerchantQrStatusCheck")
    b_2<TokmobQrStatusResp> qrStatusCheck(@i_2("Authorization") String token, @a_2 TokmobQrStatusReq request);

    /**
     * Cancel reuses the status request and response types of the status check.
     */
    @o_2("api/MerchantUser/MerchantQrCancel")
    b_2<TokmobQrStatusResp> qrCancel(@i_2("Authorization") String token, @a_2 TokmobQrStatusReq request);

    /**
     * Refund takes its own request type but answers with the same status response.
     */
    @o_2("api/MerchantUser/MerchantQrRefund")
    b_2<TokmobQrStatusResp> qrRefund(@i_2("Authorization") String token, @a_2 TokmobQrRefundReq request);


    @o_2("api/MerchantUser/GetMerchantQr")
    b_2<TokmobGetQrResponse> getMerchantQr(@i_2("Authorization") String token, @a_2 TokmobGetQrRequest request);

    /**
     * The response body type here is not a Tokmob bean, unlike the other endpoints.
     */
    @o_2("api/MerchantUser/Earn")
    b_2<x4.o_2> earn(@i_2("Authorization") String token, @a_2 TokmobEarnRequest request);
}
