package com.ixvimex.Rainbow.Services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which service each linked account belongs to, by the account's id, kept in the app's
 * preferences.
 */
public class AccountStore
{
    private final SharedPreferences accounts;

    public AccountStore(Context context)
    {
        accounts = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public void addAccount(String serviceKey, String credentialId)
    {
        accounts.edit().putString(credentialId, serviceKey).commit();
    }

    public void removeAccount(String serviceName, String accountName, String credentialId)
    {
        accounts.edit().remove(credentialId).commit();
    }
}
