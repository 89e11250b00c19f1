package com.midalor.stub;

/** Stand-in routes shared by several screens: the picture upload (util UploadUtil). */
final class CommonApi {
    private CommonApi() {
    }

    static void register() {
        // Multipart upload of one picture: nothing is kept; the answer names a served placeholder.
        Backend.route("otherFile_imgsUpload.do", call -> {
            if (call.files.isEmpty()) return Backend.fail("没有上传文件");
            byte[] file = call.files.values().iterator().next();
            if (file.length == 0) return Backend.fail("文件为空");
            return Backend.ok("上传成功", Backend.map("url", "http://img.server.example/upload/" + Backend.newId() + ".png"));
        });
    }
}
