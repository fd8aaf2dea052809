package com.seltatra.lib.feedback;

/**
 * desc:
 * tiktok 抖音渠道
 * whatsapp whatsapp渠道
 * qq  qq群渠道
 */
public final class FeedbackChannels {

    /**
     * 抖音渠道
     */
    public static final String TIKTOK = "tiktok";

    /**
     * whatsapp渠道
     */
    public static final String WHATSAPP = "whatsapp";

    /**
     * qq群渠道
     */
    public static final String QQ = "qq";

    /**
     * Like the channels above, these are method id strings and are used exactly as written.
     */
    public static final String TXC = "txc";

    public static final String FBG = "fbg";

}
