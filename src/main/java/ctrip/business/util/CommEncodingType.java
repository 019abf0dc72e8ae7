package ctrip.business.util;

/**
 * Names which encodings the request and response use. Values are referenced by name.
 */
public enum CommEncodingType {

	// 空编码类型
	None,
	Normal,
	UTF8,
	// 全PB传输
	PB,
	// 全Json传输
	Json,

	// SoTP+ProtoBuf
	SotpPB,
	// SoTP+Json
	SotpJson,
	// PB+Sotp
	PBSotp,
	// PB+json
	PBJson,
	// Json+Sotp
	JsonSotp,
	// Json+Pb
	JsonPB,

}
