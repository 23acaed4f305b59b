// Stand-in for the InMobi SDK's ad error type (com.inmobi.monetization.IMErrorCode), which the
// listeners receive on a failed request.
package com.inmobi.monetization;

public class IMErrorCode {
}
