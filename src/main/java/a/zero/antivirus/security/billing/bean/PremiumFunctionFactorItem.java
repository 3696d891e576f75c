/*
 * Holds one feature row of the premium screen as two Android string resource ids, a title and a
 * description, which the list adapter resolves when it draws the row.
 */
package a.zero.antivirus.security.billing.bean;

public class PremiumFunctionFactorItem {
	private int mTitleId;
	private int mDescId;
	
	public int getDescId() {
		return mDescId;
	}
	public int getTitleId() {
		return mTitleId;
	}
	public void setDescId(int descId) {
		this.mDescId = descId;
	}
	public void setTitleId(int titleId) {
		this.mTitleId = titleId;
	}
	@Override
	public String toString() {
		return "PremiumFunctionFactorItem{mTitleId=" + mTitleId + ", mDescId=" + mDescId + "}";
	}

}
