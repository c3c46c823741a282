// Stand-in for the ad SDK's request that GameTimer passes to InterstitialAd.a(d_2).
package com.google.ads;

public class d_2 extends AdRequest {
}
