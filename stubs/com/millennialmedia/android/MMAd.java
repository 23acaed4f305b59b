// Stand-in for the Millennial Media SDK's ad type (com.millennialmedia.android.MMAd), which its
// RequestListener callbacks receive.
package com.millennialmedia.android;

public interface MMAd {
}
