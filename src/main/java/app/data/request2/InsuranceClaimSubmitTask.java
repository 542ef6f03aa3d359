/*
 * Holds the fields of one insurance claim so they can cross to Api.run as a Callable, which then
 * forwards them unchanged to Api.workerInsuranceClaim.
 */
package app.data.request2;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

/** 理赔申请的 Callable 包装 — 把参数收口以便传给 Api.run。 */
public final class InsuranceClaimSubmitTask implements Callable {
    public final String policyId, orderNo, accType, accDesc;
    public final double amount;

    public InsuranceClaimSubmitTask(String policyId, String orderNo,
            String accType, String accDesc, double amount) {
        this.policyId = policyId;
        this.orderNo = orderNo;
        this.accType = accType;
        this.accDesc = accDesc;
        this.amount = amount;
    }

    @Override
    public Object call() throws Exception {
        return Api.workerInsuranceClaim(policyId, orderNo, accType, accDesc, amount);
    }
}
