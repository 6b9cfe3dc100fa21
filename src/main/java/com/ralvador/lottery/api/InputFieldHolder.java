package com.ralvador.lottery.api;

import android.widget.EditText;

/**
 * 注册页的输入框.
 */
public class InputFieldHolder {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public EditText getCodeInput() {
        return codeInput;
    }

    public void setAccountInput(EditText accountInput) {
        this.accountInput = accountInput;
    }

    public void setPasswordInput(EditText passwordInput) {
        this.passwordInput = passwordInput;
    }

    public void setCodeInput(EditText codeInput) {
        this.codeInput = codeInput;
    }
}
