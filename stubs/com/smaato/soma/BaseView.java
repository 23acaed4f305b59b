// Stand-in for the Smaato SDK's base ad view (com.smaato.soma.BaseView), which its banner
// listener receives.
package com.smaato.soma;

import android.content.Context;
import android.view.View;

public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}
}
