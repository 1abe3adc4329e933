/*
 * Describes one bank account entry through getters only, with no setters. Every value, including
 * default_account, is a string, so callers compare its text instead of testing a boolean.
 */
package com.app.pojo;

import java.io.Serializable;

public class BankDetailsResponse implements Serializable
{
    public String getBank_id() {
        return bank_id;
    }

    public String getDefault_account() {
        return default_account;
    }

    public String getRouting_number() {
        return routing_number;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getLast4() {
        return last4;
    }

    private String account_holder_name;
    private String bank_id;
    private  String last4;
    private  String routing_number;
    private String default_account;
}
