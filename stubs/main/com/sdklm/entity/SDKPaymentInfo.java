/*
 * Payment request holder; the stub's sdkPay ignores it and reports payResult.
 */
package com.sdklm.entity;

/**
 * Stand-in for the game-channel SDK's payment request.
 */
public class SDKPaymentInfo {

	public String cpOrderId, gameGold, productName, roleId, roleName, callBackInfo, extStr;
	public int money, rate, payType;

	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
	public void setGameGold(String gameGold) { this.gameGold = gameGold; }
	public void setMoney(int money) { this.money = money; }
	public void setRate(int rate) { this.rate = rate; }
	public void setPayType(int payType) { this.payType = payType; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }
	public void setExtStr(String extStr) { this.extStr = extStr; }
}
