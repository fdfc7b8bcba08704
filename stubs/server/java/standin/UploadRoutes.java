// Backend stand-in, not the product's server: file uploads (recorded audio, pictures) sent as
// multipart by util.HttpUtil; each upload gets a new id, kept in "uploads", which the forms then send.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void install() {
        register("/mobileInterface/common/uploadAudio", (req, st) -> upload(req, st, "audio", "audioId"));
        register("/mobileInterface/common/uploadPicture", (req, st) -> upload(req, st, "picture", "pictureId"));
    }

    /** Keeps the upload (kind, file name) and answers its new id under idField. */
    private static JsonElement upload(JsonObject req, State st, String kind, String idField) {
        if (str(req, "filename").isEmpty()) {
            return reply("1", "没有收到文件");
        }
        String id = st.nextId();
        JsonObject upload = new JsonObject();
        upload.addProperty("id", id);
        upload.addProperty("kind", kind);
        upload.addProperty("filename", str(req, "filename"));
        // Only the kind and the file name are recorded; the uploaded bytes are not stored here,
        // unlike a real upload service.
        st.list("uploads").add(upload);
        JsonObject out = reply("0", "上传成功");
        out.addProperty(idField, id);
        return out;
    }
}
