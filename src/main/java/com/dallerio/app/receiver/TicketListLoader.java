package com.dallerio.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dallerio.app.model.Voucher;

import java.util.UUID;

public abstract class TicketListLoader extends BroadcastReceiver {

	private static final String ACTION_RECEIVE_TICKET = "ewangamebox.action.RECEIVE_TICKET";

	private static final String TICKET_TOKEN = UUID.randomUUID().toString();

	/**
	 * 发送领取通知
	 */
	public static void sendTicket(Activity activity,Voucher ticket) {
		Intent intent = new Intent();
		intent.setAction(ACTION_RECEIVE_TICKET);
		intent.setPackage(activity.getPackageName());
		// The voucher goes in as an extra under this key. onReceive reads it back with
		// getSerializableExtra under the same key, so the two must stay in step.
		intent.putExtra("receiveTicketIntentExtrasKey", ticket);
		intent.putExtra("receiveTicketToken", TICKET_TOKEN);
		activity.sendBroadcast(intent);
	}

	private Activity activity;

	public TicketListLoader(Activity activity) {
		this.activity = activity;
	}

	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RECEIVE_TICKET);
		// From API 33 the export flag is required. RECEIVER_NOT_EXPORTED keeps the ticket
		// broadcast inside this app.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(this, intentFilter);
		}
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE_TICKET.equals(action)
				&& TICKET_TOKEN.equals(intent.getStringExtra("receiveTicketToken"))) {
			// The ticket may be null if the key is missing.
			Voucher ticket = (Voucher) intent.getSerializableExtra("receiveTicketIntentExtrasKey");
			onTicketReceived(ticket);
		}
	}

	public abstract void onTicketReceived(Voucher ticket);

}
