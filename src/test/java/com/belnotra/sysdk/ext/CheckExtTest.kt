/*
 * Tests the three input checks on Robolectric. Each extension returns whether the text is legal
 * and shows a toast when it is not, so check turns a false result into the latest toast text and a
 * true result into null.
 */
package com.belnotra.sysdk.ext

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckExtTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A legal result gives null without reading any toast, so a toast left over from an earlier
     * case cannot make a passing case look like a failure.
     */
    private fun check(legal: Boolean): String? = if (legal) null else ShadowToast.getTextOfLatestToast()

    @Test
    fun eachCheckWantsEnoughTextAndSaysWhatIsMissing() {
        assertEquals(null, check("1380000000a".checkPhoneNumLegal(context)))
        assertEquals("请输入手机号", check("".checkPhoneNumLegal(context)))
        // Ten characters fail the phone check, while eleven characters pass even with a letter
        // among them.
        assertEquals("请输入正确的手机号", check("1380000000".checkPhoneNumLegal(context)))
        assertEquals(null, check("abcdef".checkPwdLegal(context)))
        assertEquals("请输入密码", check("".checkPwdLegal(context)))
        assertEquals("密码长度不能小于6位", check("abcde".checkPwdLegal(context)))
        assertEquals(null, check("abcdef".checkUsernameLegal(context)))
        assertEquals("请输入用户名", check("".checkUsernameLegal(context)))
        assertEquals("用户名长度不能小于6位", check("abcde".checkUsernameLegal(context)))
    }
}
