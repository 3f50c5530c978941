package com.norvevan.barcode.generator;

/**
 * Resource ids that code reads under names of its own.
 */
public final class AppResources {

    public static final class Styleable {
        /**
         * Attributes of BuyPreference: 0 purchased summary, 1 default summary, 2 button text.
         */
        public static final int[] BuyPreference = R.styleable.BuyPreference;
    }
}
