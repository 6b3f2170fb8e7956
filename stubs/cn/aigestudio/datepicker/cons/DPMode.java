// Stand-in for aigestudio DatePicker (cn.aigestudio.datepicker.cons) DPMode: how dates are picked (one date).
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
