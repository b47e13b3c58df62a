package android.support.a;

public final class R
{

    public static final class styleable
    {

        public static final int ColorStateListItem[];
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamily[];
        public static final int FontFamilyFont[];
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColor[];
        public static final int GradientColorItem[];
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        public styleable()
        {
        }

        static 
        {
            ColorStateListItem = (new int[] {
                0x10101a5, 0x101031f, 0x7f02002c
            });
            FontFamily = (new int[] {
                0x7f02008f, 0x7f020090, 0x7f020091, 0x7f020092, 0x7f020093, 0x7f020094
            });
            FontFamilyFont = (new int[] {
                0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f02008d, 0x7f020095, 0x7f020096, 0x7f020097, 
                0x7f02016a
            });
            GradientColor = (new int[] {
                0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 
                0x1010512, 0x1010513
            });
            GradientColorItem = (new int[] {
                0x10101a5, 0x1010514
            });
        }
    }

    public static final class id
    {

        public static final int action_container = 0x7f07000e;
        public static final int action_divider = 0x7f070010;
        public static final int action_image = 0x7f070011;
        public static final int action_text = 0x7f070017;
        public static final int actions = 0x7f070018;
        public static final int async = 0x7f070021;
        public static final int blocking = 0x7f070025;
        public static final int chronometer = 0x7f070031;
        public static final int forever = 0x7f070061;
        public static final int icon = 0x7f070069;
        public static final int icon_group = 0x7f07006a;
        public static final int info = 0x7f070070;
        public static final int italic = 0x7f070072;
        public static final int line1 = 0x7f07007b;
        public static final int line3 = 0x7f07007c;
        public static final int normal = 0x7f070086;
        public static final int notification_background = 0x7f070087;
        public static final int notification_main_column = 0x7f070088;
        public static final int notification_main_column_container = 0x7f070089;
        public static final int right_icon = 0x7f0700ad;
        public static final int right_side = 0x7f0700ae;
        public static final int tag_transition_group = 0x7f0700d3;
        public static final int tag_unhandled_key_event_manager = 0x7f0700d4;
        public static final int tag_unhandled_key_listeners = 0x7f0700d5;
        public static final int text = 0x7f0700d6;
        public static final int text2 = 0x7f0700d7;
        public static final int time = 0x7f0700db;
        public static final int title = 0x7f0700dc;

        public id()
        {
        }
    }

    public static final class attr
    {

        public static final int alpha = 0x7f02002c;
        public static final int font = 0x7f02008d;
        public static final int fontProviderAuthority = 0x7f02008f;
        public static final int fontProviderCerts = 0x7f020090;
        public static final int fontProviderFetchStrategy = 0x7f020091;
        public static final int fontProviderFetchTimeout = 0x7f020092;
        public static final int fontProviderPackage = 0x7f020093;
        public static final int fontProviderQuery = 0x7f020094;
        public static final int fontStyle = 0x7f020095;
        public static final int fontVariationSettings = 0x7f020096;
        public static final int fontWeight = 0x7f020097;
        public static final int ttcIndex = 0x7f02016a;

        public attr()
        {
        }
    }

}
