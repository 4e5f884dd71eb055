// Stand-in for the vivo union SDK (a billing and sign-in service): what a payment asks for.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    final String cpOrderNo;
    final String orderAmount;

    VivoPayInfo(String cpOrderNo, String orderAmount) {
        this.cpOrderNo = cpOrderNo;
        this.orderAmount = orderAmount;
    }

    public static class Builder {
        String cpOrderNo;
        String orderAmount;

        public Builder setCpOrderNo(String cpOrderNo) {
            this.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(cpOrderNo, orderAmount);
        }
    }
}
