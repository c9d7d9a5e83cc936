/*
 * Fills the unified category and code of a GlobalAidlResponse. It maps the response code and
 * transaction type through UnifiedAidlResponseMapper.
 */
package com.brarovik.tptp.service;

import com.brarovik.payment.aidl.GlobalAidlResponse;

import kotlin.jvm.internal.Intrinsics;

public final class UnifiedAidlResponseMapperKt {
    public static final GlobalAidlResponse applyUnifiedResponse(GlobalAidlResponse globalAidlResponse) {
        Intrinsics.checkNotNullParameter(globalAidlResponse, "<this>");
        // The mapper may return null when it finds no mapping.
        UnifiedAidlResponseMapper.UnifiedResponse map = UnifiedAidlResponseMapper.INSTANCE.map(globalAidlResponse.getRespCode(), globalAidlResponse.getTransType());
        // When there is no mapping, both unified fields are set to null, overwriting any earlier
        // values.
        globalAidlResponse.setUnifiedCategory(map != null ? map.getCategory() : null);
        globalAidlResponse.setUnifiedCode(map != null ? map.getCode() : null);
        // The same mutated object is returned so the call can be chained.
        return globalAidlResponse;
    }
}
