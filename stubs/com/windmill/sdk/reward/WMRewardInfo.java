// Stand-in for the ad SDK's reward description (not served here).
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
