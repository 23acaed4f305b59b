// Stand-in for the InMobi SDK's ad error type (com.inmobi.monetization.b), which the listeners
// receive on a failed request.
package com.inmobi.monetization;

public class b {
}
