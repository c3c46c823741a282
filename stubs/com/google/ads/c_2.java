// Stand-in for the ad SDK's ad-closed callback, which Menu and Achievements implement.
package com.google.ads;

public interface c_2 {
	void a();
}
