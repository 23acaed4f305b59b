package com.lanvanex.core;

/**
 * One ad as the ad callbacks of AdConfig receive it. The ad service that fills it is a stand-in
 * (AlarmScheduler) and never hands one out, so it carries no fields yet.
 */
public class AdItem {
}
