// Stand-in for China Mobile's billing SDK callbacks (outside code, not part of this project).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onUnsubscribeFinish(int code);

	void onQueryFinish(int code, HashMap arg1);

	void onBillingFinish(int code, HashMap arg1);

	void onBeforeApply();

	void onAfterApply();

	void onAfterDownload();

	void onBeforeDownload();
}
