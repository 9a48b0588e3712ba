package org.belneno.Admin_frm;

public final class SeasonConfirmListener implements k7.e_2.c_2 {

    @Override
    public final void a(k7.e_2 dialog) {
        dialog.b(true);
    }
}
