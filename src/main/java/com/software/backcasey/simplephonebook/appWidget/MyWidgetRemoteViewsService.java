/*
 * When the widget host asks for list data, returns a new MyWidgetRemoteViewsFactory built on the
 * application context and the request intent.
 */
package com.software.backcasey.simplephonebook.appWidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public final class MyWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyWidgetRemoteViewsFactory(getApplicationContext(), intent);
    }
}
