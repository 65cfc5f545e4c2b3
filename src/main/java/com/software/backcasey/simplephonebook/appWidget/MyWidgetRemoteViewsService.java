package com.software.backcasey.simplephonebook.appWidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import d1.f_2;

public final class MyWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context applicationContext = this.getApplicationContext();
        f_2.v(applicationContext, "getApplicationContext(...)");
        return new MyWidgetRemoteViewsFactory(applicationContext, intent);
    }
}
