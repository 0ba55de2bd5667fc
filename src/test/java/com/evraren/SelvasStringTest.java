/*
 * Checks which language UI text uses. A saved external language wins, ko_KR and it_IT each give
 * their own text, and an unsupported one such as pt-BR falls back to English. With nothing saved,
 * the default locale picks the text.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import com.evraren.api.SelvasString;
import com.evraren.internal.util.SharedUtil;

import org.junit.Test;

import java.util.Locale;

public class SelvasStringTest extends HubTestBase {

    @Test
    public void textFollowsTheUsersLanguageElseEnglish() throws Exception {
        init();
        SharedUtil.getInstance().putExternalLanguage("ko_KR");
        assertEquals("확인", SelvasString.getString(SelvasString.se_str_OK));
        SharedUtil.getInstance().putExternalLanguage("it_IT");
        assertEquals("Annulla", SelvasString.getString(SelvasString.se_str_CANCEL));
        SharedUtil.getInstance().putExternalLanguage("pt-BR");
        assertEquals("Confirm", SelvasString.getString(SelvasString.se_str_OK));
        assertEquals("Page loading error. (Error code:404)",
                String.format(SelvasString.getString(SelvasString.se_str_WEBVIEW_ERROR_MSG), 404));

        SharedUtil.getInstance().remove("external_language");
        // The default locale is global to the JVM, so it is set back to US even if the assert
        // fails, and other tests see US again.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("確認", SelvasString.getString(SelvasString.se_str_OK));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}
