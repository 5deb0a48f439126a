package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {

        public static final int cardBackgroundColor = 0x7f040076;

        public static final int cardCornerRadius = 0x7f040077;

        public static final int cardElevation = 0x7f040078;

        public static final int cardMaxElevation = 0x7f040079;

        public static final int cardPreventCornerOverlap = 0x7f04007a;

        public static final int cardUseCompatPadding = 0x7f04007b;

        public static final int cardViewStyle = 0x7f04007c;

        public static final int contentPadding = 0x7f0400bc;

        public static final int contentPaddingBottom = 0x7f0400bd;

        public static final int contentPaddingLeft = 0x7f0400be;

        public static final int contentPaddingRight = 0x7f0400bf;

        public static final int contentPaddingTop = 0x7f0400c0;

        private attr() {
        }
    }

    public static final class color {

        public static final int cardview_dark_background = 0x7f060036;

        public static final int cardview_light_background = 0x7f060037;

        public static final int cardview_shadow_end_color = 0x7f060038;

        public static final int cardview_shadow_start_color = 0x7f060039;

        private color() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 0x7f070054;

        public static final int cardview_default_elevation = 0x7f070055;

        public static final int cardview_default_radius = 0x7f070056;

        private dimen() {
        }
    }

    public static final class style {

        public static final int Base_CardView = 0x7f110015;

        public static final int CardView = 0x7f1100e4;

        public static final int CardView_Dark = 0x7f1100e5;

        public static final int CardView_Light = 0x7f1100e6;

        private style() {
        }
    }

    public static final class styleable {

        public static final int CardView_android_minHeight = 0x00000001;

        public static final int CardView_android_minWidth = 0x00000000;

        public static final int CardView_cardBackgroundColor = 0x00000002;

        public static final int CardView_cardCornerRadius = 0x00000003;

        public static final int CardView_cardElevation = 0x00000004;

        public static final int CardView_cardMaxElevation = 0x00000005;

        public static final int CardView_cardPreventCornerOverlap = 0x00000006;

        public static final int CardView_cardUseCompatPadding = 0x00000007;

        public static final int CardView_contentPadding = 0x00000008;

        public static final int CardView_contentPaddingBottom = 0x00000009;

        public static final int CardView_contentPaddingLeft = 0x0000000a;

        public static final int CardView_contentPaddingRight = 0x0000000b;

        public static final int CardView_contentPaddingTop = 0x0000000c;

        /**
         * Attributes that can be used with a CardView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td></td></tr>
         * <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td></td></tr>
         * </table>
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f040076, 0x7f040077,
                0x7f040078, 0x7f040079, 0x7f04007a, 0x7f04007b,
                0x7f0400bc, 0x7f0400bd, 0x7f0400be, 0x7f0400bf,
                0x7f0400c0
        };

        private styleable() {
        }

    }
}
