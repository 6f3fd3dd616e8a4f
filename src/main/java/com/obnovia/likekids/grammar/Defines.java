/*
 * Holds app-wide constants and derives store-specific behaviour from the single fixed s_market
 * value. needLicenceCheck and getMarketLink both branch on it, so changing that field switches
 * licence checking and the store link together.
 */
package com.obnovia.likekids.grammar;

import java.util.Locale;

public class Defines {

    public static final String PREFS_GENERAL = "General";

    public final static Market s_market = Market.ANDROID;

    public static final boolean needLicenceCheck()
    {
        return (Market.ANDROID.equals(s_market) == true || Market.SAMSUNG.equals(s_market) == true);
    }

    /**
     * Returns null when s_market matches no branch. SAMSUNG reuses the ANDROID link.
     */
    public static final String getMarketLink(final String pkg)
    {
        String url = null;

        if (Market.ANDROID.equals(s_market) == true)
        {
            url = "http://market.android.com/details?id=" + pkg;
        }
        else if (Market.AMAZON.equals(s_market) == true)
        {
            url = "http://www.amazon.com/gp/mas/dl/android?p=" + pkg;
        }
        else if (Market.SAMSUNG.equals(s_market) == true)
        {
            url = "http://market.android.com/details?id=" + pkg;
        }

        return url;
    }

    public enum Market
    {
        ANDROID,
        AMAZON,
        SAMSUNG;

        @Override
        public String toString()
        {
            // Lowercases the constant name, so AMAZON gives "amazon". Locale.US keeps the result
            // independent of the device locale.
            return this.name().toLowerCase(Locale.US);
        }
    };
}
