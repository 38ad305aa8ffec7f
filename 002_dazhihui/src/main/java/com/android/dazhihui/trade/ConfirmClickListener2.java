package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * Checks the two entries of the authentication password (both filled, equal, 6 to 10 long) and
 * registers it (function 13010, password in 1324); the answer comes back as request 2.
 */
class ConfirmClickListener2 implements View.OnClickListener {
    final RegisteredAuthentication owner;

    ConfirmClickListener2(RegisteredAuthentication authentication) {
        this.owner = authentication;
    }

    @Override
    public void onClick(View view) {
        String auth = owner.authEdit.getText().toString();
        String confirm = owner.confirmEdit.getText().toString();
        if (auth.length() == 0 || confirm.length() == 0) {
            owner.showTip(0);
        } else if (!auth.equals(confirm)) {
            owner.showTip(1);
        } else if (auth.length() < 6 || auth.length() > 10) {
            owner.showTip(2);
        } else {
            owner.showTip(3);
            TradeRequest request = TradeSession.createRequest("13010").put("1324", auth);
            owner.sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.encode()) }, 21000, owner.requestId), 2);
        }
    }
}
