// Stand-in for the Millennial Media SDK's request error (com.millennialmedia.android.MMException).
package com.millennialmedia.android;

public class MMException extends Exception {
}
