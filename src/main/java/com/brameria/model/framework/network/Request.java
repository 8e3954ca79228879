package com.brameria.model.framework.network;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.parser.BaseParser;

import java.io.File;
import java.util.Map;

/**
 * One API call: the interface, its form parameters, optional files, and how to read the reply
 * (a parser, or else a response class for fastjson).
 */
public class Request {
	private ServerInterfaceDefinition serverInterfaceDefinition;
	private Map<String, String> paramsMap;
	private Map<String, File> fileParams;
	private BaseParser<? extends BaseResponse> jsonParser;
	private Class<? extends BaseResponse> responseClass;
	/** Multipart part name for every file; null uses each file's map key. */
	public String fileKey;

	public Request(ServerInterfaceDefinition sid, Map<String, String> paramsMap,
			BaseParser<? extends BaseResponse> jsonParser) {
		this.serverInterfaceDefinition = sid;
		this.paramsMap = paramsMap;
		this.jsonParser = jsonParser;
	}

	public Request(ServerInterfaceDefinition sid, Map<String, String> paramsMap,
			Class<? extends BaseResponse> responseClass) {
		this.serverInterfaceDefinition = sid;
		this.paramsMap = paramsMap;
		this.responseClass = responseClass;
	}

	public Request(ServerInterfaceDefinition sid, Map<String, String> paramsMap,
			Map<String, File> fileParams, String fileKey, Class<? extends BaseResponse> responseClass) {
		this(sid, paramsMap, responseClass);
		this.fileParams = fileParams;
		this.fileKey = fileKey;
	}

	public ServerInterfaceDefinition getServerInterfaceDefinition() {
		return serverInterfaceDefinition;
	}

	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	public BaseParser<? extends BaseResponse> getJsonParser() {
		return jsonParser;
	}

	public Class<? extends BaseResponse> getResponseClass() {
		return responseClass;
	}
}
