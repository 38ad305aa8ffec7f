/*
 * Runs a one-time login from markup: when the component's "name" property is "login" and its
 * "value" is non-empty, mouldH asks the main view to log that user in. Its real view is a blank
 * view that takes no space and only points back to this component.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;

public class LPHidden extends Component {

	@Override
	public void initRealView(Activity wrapper, String place) {
		super.initRealView(wrapper, place);
		realView_ = new MyLPHidden(this, wrapper);
	}

	@Override
	public void mouldH() {
		// The name is matched without regard to case, so "Login" or "LOGIN" also triggers the
		// login path.
		String name = getPropertyByName("name");
		if (name != null && name.equalsIgnoreCase("login")) {
			String username = getPropertyByName("value");
			if (username != null && !"".equalsIgnoreCase(username)) {
				// Skipping when already logged in keeps a repeated mouldH from logging in a second
				// time.
				if(!AppContext.getInstance().updateManager.mainView.isLoggedIn){
		    		 try {
		    			 AppContext.getInstance().updateManager.mainView.handleLogin(username);
		    			 // The flag is read again after handleLogin, so the last ACTIONV entry is
		    			 // removed only when the login took effect. For example, a size of 3
		    			 // removes index 2.
		    			 if(AppContext.getInstance().updateManager.mainView.isLoggedIn)
		    				 if(ACTIONV != null) 
         	            	 { 
		    					 int lenth = ACTIONV.size();
		    					 ACTIONV.remove(lenth-1);
         	            	 } 		    		 
		    		 } catch (Exception e) {
		    			 e.printStackTrace();
		    		 }
				}
			}
		}
	}

	public class MyLPHidden extends View implements CompositedComponent {

		final LPHidden lpHidden;

		public MyLPHidden(LPHidden lpHidden, Context context) {
			super(context);
			this.lpHidden = lpHidden;

			// GONE keeps the view out of layout, so it takes no screen space.
			this.setVisibility(View.GONE);
		}

		@Override
		public Component composited() {
			return lpHidden;
		}
	}
}
