// Stand-in for xUtils 2 multipart FileBody: an application/octet-stream file part, built on httpmime (stubs/, not the real library).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file) {
		super(file);
	}
}
