// Stand-in for xUtils 2 multipart ContentBody: a part body, here an httpmime ContentBody (stubs/, not the real library).
package com.lidroid.xutils.http.client.multipart.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
