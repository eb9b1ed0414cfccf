/*
 * Pins the number, date and success-check rules the sdk depends on, with each test calling the
 * baselib helpers directly on fixed inputs.
 */
package io.bhex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.DateUtils;
import io.bhex.baselib.utils.NumberUtils;

/** The rules that the sdk's data managers and order lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void successNeedsNoErrorCodeInEitherField() {
        // A bare BaseResponse with no code counts as success; a GS answer fails once error_code is
        // set even when code is "0"; null always fails.
        assertTrue(CodeUtils.isSuccess(new BaseResponse()));
        GSResponse gs = new GSResponse();
        gs.setCode("0");
        assertTrue(GSCodeUtils.isSuccess(gs));
        gs.setError_code("10401");
        assertFalse(GSCodeUtils.isSuccess(gs));
        BaseResponse failed = new BaseResponse();
        failed.setCode("10004");
        assertFalse(CodeUtils.isSuccess(failed, true));
        assertFalse(CodeUtils.isSuccess(null));
    }

    @Test
    public void divisionTakesTheDivisorFirstAndPrecisionCountsDecimals() {
        // div("4", "2") gives 2/4 = 0.5, so the second argument is divided by the first;
        // calNumerCount counts decimals ("0.0001" has 4, "1" has 0).
        assertEquals(0.5, NumberUtils.div("4", "2"), 1e-9);
        assertEquals(4, NumberUtils.calNumerCount(null, "0.0001"));
        assertEquals(0, NumberUtils.calNumerCount(null, "1"));
        // Cuts off instead of rounding: 1.239 becomes 1.23, not 1.24.
        assertEquals("1.23", NumberUtils.roundFormatDown("1.239", 2));
    }

    @Test
    public void orderDateAndShortTimeMakeMilliseconds() throws Exception {
        long expected = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse("20190102093005").getTime();
        // The five-digit time is read as if padded to six digits (HHmmss), and the result is epoch
        // milliseconds as text, in the default time zone.
        assertEquals(String.valueOf(expected), DateUtils.parseDate("20190102", "93005"));
    }
}
