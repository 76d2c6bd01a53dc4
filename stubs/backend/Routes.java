// 后端替身 (stand-in for the app's backend, see BackendServer): the table of endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static backend.Store.obj;
import static backend.Store.s;

/**
 * 接口表：路径 -> 处理。返回值是回复的 data；失败抛 Fail。
 */
final class Routes {

    interface Fn {
        Object run(Call c) throws IOException;
    }

    static final class Fail extends RuntimeException {
        final String state;

        Fail(String msg) {
            this("0", msg);
        }

        Fail(String state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    /** 一次请求：参数、上传的文件（表单名 -> 临时文件）、当前用户。 */
    static final class Call {
        final Store st;
        final Map<String, String> p;
        final Map<String, String> files;
        final String token;
        final JsonObject user;

        Call(Store st, Map<String, String> p, Map<String, String> files, String token) {
            this.st = st;
            this.p = p;
            this.files = files;
            this.token = token;
            this.user = st.user(token);
        }

        String p(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v;
        }

        String req(String k) {
            String v = p(k);
            if (v == null) throw new Fail("缺少参数 " + k);
            return v;
        }

        JsonObject me() {
            if (user == null) throw new Fail("请先登录");
            return user;
        }

        String uid() {
            return s(me(), "id");
        }

        /** 当前用户名下 id 为参数 param 的记录，owner 是记录里存用户 id 的字段。 */
        JsonObject mine(String table, String param, String owner) {
            JsonObject o = st.find(table, "id", req(param));
            if (o == null || !uid().equals(s(o, owner))) throw new Fail("记录不存在：" + p.get(param));
            return o;
        }

        List<JsonObject> own(String table, String owner, Predicate<JsonObject> test) {
            return st.rows(table, o -> uid().equals(s(o, owner)) && test.test(o));
        }
    }

    static final String UPDATE = "codeApi/checkUpdate.app";
    static final Map<String, Fn> MAP = new HashMap<>();
    static final String[] LISTS = {"certificate", "imgList", "drumbeatingImg"};
    static final String[] PROTECTED = {"id", "userId", "phone", "userType", "imToken", "inviteCode", "cityIds", "loginState"};

    static {
        // 账号
        MAP.put("userApi/getMsgCode.app", c -> {
            String phone = c.req("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
            Store.CODES.put(phone, code);
            System.out.println("[backend] 验证码 " + phone + " : " + code);
            return "";
        });
        MAP.put("userApi/login.app", c -> {
            JsonObject u = c.st.find("users", "phone", code(c));
            if (u == null) throw new Fail("2", "该手机号未注册");
            return session(c, u);
        });
        MAP.put("userApi/register.app", c -> {
            String phone = code(c), type = c.req("userType");
            if (!type.equals("teacher") && !type.equals("school")) throw new Fail("userType 只能是 teacher 或 school");
            if (c.st.find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
            JsonObject u = obj("id", c.st.newId(), "phone", phone, "userType", type, "nickname", "", "headImg", "",
                    "linkPhone", phone, "inviteCode", Long.toString(60466176L + Store.RANDOM.nextInt(2000000000), 36).toUpperCase(),
                    "cityIds", "", "imToken", UUID.randomUUID().toString().replace("-", ""));
            c.st.table("users").add(u);
            return session(c, u);
        });
        MAP.put("userApi/exitLogin.app", c -> {
            c.me().addProperty("loginState", "0");
            c.st.tokens.remove(c.token);
            return "";
        });
        MAP.put("userApi/updateUserLoginState.app", c -> {
            c.me().addProperty("loginState", "1");
            c.me().addProperty("loginTime", Store.now());
            return "";
        });
        MAP.put("cityApi/findAllCity.app", c -> obj("listMap", c.st.table("cities")));

        // 首页
        MAP.put("userApi/auth/findEducationHome.app", c -> {
            String uid = c.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : c.st.rows("needs", n -> in(n, "gradeId", c.p("gradeId")) && in(n, "gradeSonId", c.p("gradeSonIds"))
                    && in(n, "subjectId", c.p("subjectId")) && in(n, "subjectSonId", c.p("subjectSonIds"))
                    && in(n, "lessionType", c.p("lessionType")) && in(n, "teachAge", c.p("teachAge")))) {
                JsonObject o = n.deepCopy();
                o.addProperty("bay", paid(c, uid, s(n, "id")) != null);
                list.add(o);
            }
            JsonObject data = Store.page(desc(list), c.p);
            List<JsonObject> scores = c.own("comments", "objUserId", o -> true);
            double sum = 0;
            for (JsonObject o : scores) sum += Store.d(o, "score");
            data.add("advertisTop", c.st.table("adverts"));
            data.add("userMap", obj("headImg", s(c.me(), "headImg"), "nickname", s(c.me(), "nickname"),
                    "avgScore", scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10.0,
                    "squadCourseNum", courses(c, "squad").size(), "privateCourseNum", courses(c, "private").size(),
                    "onlineCourseNum", courses(c, "online").size(), "balance", balance(c)));
            return data;
        });
        MAP.put("gradeApi/findGradeLevelTreeList.app", c -> obj("subjects", c.st.table("grades")));
        MAP.put("subjectApi/findSubjectLevelTreeList.app", c -> obj("subjects", subjects(c, c.p("type"))));
        MAP.put("subjectApi/findSubjectLevelList.app", c -> {
            for (JsonElement e : subjects(c, c.p("subjectType")))
                if (c.req("upId").equals(s(e.getAsJsonObject(), "id"))) {
                    JsonElement sons = e.getAsJsonObject().get("childrens");
                    return obj("subjects", sons == null ? new JsonArray() : sons);
                }
            throw new Fail("学科不存在：" + c.p("upId"));
        });
        MAP.put("codeApi/findCode.app", c -> {
            String key = c.p("codeKey") != null ? c.p("codeKey") : c.req("type");
            JsonElement v = c.st.db.getAsJsonObject("codes").get(key);
            if (v == null) throw new Fail("字典不存在：" + key);
            return obj("codeValue", v);
        });
        MAP.put(UPDATE, c -> {
            JsonObject v = c.st.db.getAsJsonObject("version").deepCopy();
            v.addProperty("update", newer(s(v, "new_version"), c.req("version")) ? "Yes" : "No");
            return v;
        });

        // 个人与机构资料
        MAP.put("teacherInfoApi/auth/findTeacherInfo.app", c -> info(c, "authState"));
        MAP.put("schoolApi/findSchoolInfo.app", c -> info(c, "auditState"));
        Fn profile = c -> {
            JsonObject u = c.me();
            if (c.files.containsKey("headImgFile")) return files(c, u);
            if (c.p.isEmpty()) throw new Fail("没有要修改的资料");
            put(c, u, PROTECTED);
            return "";
        };
        MAP.put("teacherInfoApi/auth/updateTeacherInfo.app", profile);
        MAP.put("schoolApi/auth/updateSchoolInfo.app", profile);
        MAP.put("teacherInfoApi/auth/updateTeacherInfoPrivateCourseAddress.app", c -> {
            c.req("privateCourseAddress");
            put(c, c.me(), PROTECTED);
            return "";
        });
        MAP.put("constantTag/auth/findListByLimitWeb.app", c -> {
            JsonElement tags = c.st.db.getAsJsonObject("constantTags").get(c.req("type"));
            if (tags == null) throw new Fail("未知的标签类型：" + c.p("type"));
            return obj("listMap", tags);
        });
        single("teacherInfoApi/auth/findTeacherTrait.app", "teacherInfoApi/auth/updateTeacherTrait.app", "trait", null,
                "!TeachInfo>teachInfo", "!TeacherTag>teacherTag");
        single("schoolApi/findSchoolTrait.app", "schoolApi/auth/updateSchoolTrait.app", "trait", null,
                "!TeachInfo>teachInfo", "!TeacherTag>teacherTag");
        single("schoolApi/findSchoolTagIntro.app", "schoolApi/auth/updateSchoolTagIntro.app", "tagIntro", null,
                "!intro", "!schoolTag");
        single("teacherInfoApi/auth/findTeacherSchool.app", "teacherInfoApi/auth/updateTeacherSchool.app", "teacherSchool",
                "teacherSchool", "!schoolName", "!startTime", "!endTime", "!education", "profession");
        single("teacherInfoApi/auth/findTeacherAD.app", "teacherInfoApi/auth/updateTeacherAD.app", "ad", null,
                "listinAd", "groupAd>groupSd");
        single("schoolApi/findSchoolAD.app", "schoolApi/auth/updateSchoolAD.app", "ad", null, "listinAd", "groupAd>groupSd");

        // 认证
        MAP.put("teacherAuthApi/auth/findAuth.app", c -> obj("teacherAuth", c.me().get("auth")));
        MAP.put("teacherAuthApi/auth/changeAuth.app", c -> {
            JsonObject old = c.me().getAsJsonObject("auth");
            if (old != null && "1".equals(s(old, "state"))) throw new Fail("认证已通过，不能修改");
            boolean school = "school".equals(s(c.me(), "userType"));
            c.req("name");
            if (!school) c.req("idCard");
            JsonObject a = old == null ? obj("id", c.st.newId()) : old.deepCopy();
            put(c, a);
            c.st.unlink(a, "certificate", c.p("certificateThankDelete"));
            c.st.unlink(a, "imgList", c.p("imgListThankDelete"));
            files(c, a, LISTS);
            for (String k : school ? new String[]{"certificate", "imgList"} : new String[]{"idCardZm", "idCardFm", "certificate"})
                if (Store.split(s(a, k)).isEmpty()) throw new Fail("缺少图片 " + k);
            a.addProperty("state", 0);
            a.addProperty("auditDiscription", "");
            c.me().add("auth", a);
            return s(a, "id");
        });

        // 教学经历、成功案例、优惠套餐、机构老师
        table("exps", "teacherExpApi/auth/findTeacherExpList.app", "teacherExpApi/auth/changeTeacherExp.app",
                "teacherExpApi/auth/deleteTeacherExp.app", "title", "startTime", "endTime", "content");
        table("cases", "teacherSuccessCaseApi/auth/findTeacherSuccessCaseList.app",
                "teacherSuccessCaseApi/auth/changeTeacherSuccessCase.app",
                "teacherSuccessCaseApi/auth/deleteTeacherSuccessCase.app", "title", "content");
        table("discounts", "discountPackageApi/auth/findTeacherDiscountList.app",
                "discountPackageApi/auth/changeTeacherDiscount.app", "discountPackageApi/auth/deleteTeacherDiscount.app",
                "buyTimes", "giveTimes", "useObj");
        table("staff", "schoolTeacherApi/auth/findSchoolTeacherList.app", null,
                "schoolTeacherApi/auth/deleteSchoolTeacher.app");
        MAP.put("schoolTeacherApi/auth/changeSchoolTeacher.app", c -> obj("id", s(save(c, "staff",
                "teacherName", "sex", "teachAge", "mainDirectionOne", "mainDirectionTwo", "honor", "idiograph"), "id")));
        MAP.put("schoolTeacherApi/auth/findSchoolTeacherInfo.app", c -> c.mine("staff", "id", "userId"));

        // 文件
        MAP.put("teacherFileApi/auth/findTeacherFileList.app", c -> {
            List<JsonObject> list = teacherFiles(c);
            for (JsonObject r : list) c.st.seen.put(s(r, "id"), r.toString());
            return obj("listMap", Store.arr(list));
        });
        MAP.put("teacherFileApi/auth/changeTeacherFile.app", c -> {
            if (c.files.isEmpty()) throw new Fail("没有上传文件");
            List<JsonObject> l = teacherFiles(c);
            JsonObject row = l.isEmpty() ? add(c, "teacherFiles", obj("type", c.p("type"))) : l.get(0);
            files(c, row, "img".equals(c.p("type")) ? "filePath" : "");
            return s(row, "id");
        });
        MAP.put("teacherFileApi/auth/deleteTeacherFile.app", c -> {
            JsonObject row = c.mine("teacherFiles", "id", "userId");
            if (c.p("imgThankDeletePath") != null) c.st.unlink(row, "filePath", c.p("imgThankDeletePath"));
            else if ("img".equals(c.p("dataType"))) c.st.unlink(row, "titltImg", seen(c, row, "titltImg"));
            else for (String k : new String[]{"filePath", "fristFrame"}) c.st.unlink(row, k, seen(c, row, k));
            return "";
        });

        // 课程
        MAP.put("courseApi/auth/findCountSourse.app", c -> obj("onlineCourse", flag(courses(c, "online")),
                "privateCourse", flag(courses(c, "private")), "squadCourse", flag(courses(c, "squad"))));
        MAP.put("courseApi/auth/findSourseList.app", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : courses(c, c.req("type"))) {
                JsonObject o = r.deepCopy();
                o.addProperty("courseId", s(r, "id"));
                o.addProperty("gradeNameOne", grade(c.st.table("grades"), s(r, "gradeId")));
                o.addProperty("gradeNameTwo", grade(c.st.table("grades"), s(r, "sonGradeId")));
                list.add(o);
            }
            JsonObject data = Store.page(desc(list), c.p);
            for (String k : new String[]{"privateCourseAddress", "privateCourseLat", "privateCourseLon"})
                data.addProperty(k, s(c.me(), k));
            return data;
        });
        MAP.put("courseApi/auth/findOnlinePrivateSourseDetail.app", c -> obj("courseMap", c.mine("courses", "id", "userId")));
        MAP.put("courseApi/auth/findSquadSourseDetail.app", c -> obj("courseMap", c.mine("courses", "id", "userId")));
        MAP.put("courseApi/auth/changeOnlinePrivateSourse.app", c -> {
            String type = c.req("type");
            if (!type.equals("online") && !type.equals("private")) throw new Fail("课程类型错误：" + type);
            boolean qr = "qr".equals(c.p("addressType"));
            if (type.equals("online") && !c.files.containsKey("addressFile")) c.req(qr ? "addressFile" : "address");
            JsonObject row = course(c, "gradeId", "sonGradeId", "price", "teachType");
            if (qr && !c.files.containsKey("addressFile")) row.addProperty("address", c.p("addressFile"));
            row.remove("addressFile");
            return s(row, "id");
        });
        MAP.put("courseApi/auth/changeSquadSourse.app", c -> {
            if (!"squad".equals(c.req("type"))) throw new Fail("课程类型错误：" + c.p("type"));
            JsonObject row = course(c, "couName", "price", "startTime", "endTime", "address", "courseNum");
            c.st.unlink(row, "drumbeatingImg", c.p("thankDelete"));
            return s(row, "id");
        });
        MAP.put("courseApi/auth/deleteSourse.app", c -> drop(c, "courses", c.mine("courses", "courseId", "userId")));
        MAP.put("courseApi/auth/updateSourseState.app", c -> {
            JsonObject row = c.mine("courses", "courseId", "userId");
            if (!c.req("isSee").matches("[01]")) throw new Fail("isSee 只能是 0 或 1");
            row.addProperty("isSee", c.p("isSee"));
            return "";
        });

        // 消息
        MAP.put("messageApi/auth/findCountMessageList.app", c -> {
            String uid = c.uid();
            Predicate<JsonObject> unread = o -> !Store.split(s(o, "readBy")).contains(uid);
            return obj("broadcastMap", obj("broadcastMessage", messages(c, "broadcast").stream().filter(unread).count()),
                    "sysMap", obj("sysMessage", messages(c, "sys").stream().filter(unread).count()));
        });
        MAP.put("messageApi/auth/findTypeMessageList.app", c -> {
            JsonObject data = Store.page(desc(messages(c, c.p("type"))), c.p);
            for (JsonElement e : data.getAsJsonArray("listMap")) read(c, c.st.find("messages", "id", s(e.getAsJsonObject(), "id")));
            return data;
        });
        MAP.put("messageApi/auth/findMessageDetail.app", c -> {
            for (JsonObject m : messages(c, null))
                if (m.get("id").getAsString().equals(c.req("messageId"))) {
                    read(c, m);
                    return obj("broadcast", m);
                }
            throw new Fail("消息不存在：" + c.p("messageId"));
        });

        // 报名
        MAP.put("applyApi/auth/findApplyPrice.app", c -> obj("applyMoney", c.st.db.get("applyMoney")));
        MAP.put("applyApi/auth/saveApply.app", c -> {
            String way = c.req("payWay");
            JsonObject need = c.st.find("needs", "id", c.req("needId"));
            if (need == null) throw new Fail("需求不存在：" + c.p("needId"));
            if (!way.equals("alipay") && !way.equals("wechat")) throw new Fail("不支持的支付方式：" + way);
            if (paid(c, c.uid(), s(need, "id")) != null) throw new Fail("你已报名该需求");
            JsonObject pay = c.st.db.getAsJsonObject("pay").getAsJsonObject(way).deepCopy();
            JsonObject a = add(c, "applies", obj("needId", s(need, "id"), "payWay", way, "money", c.st.db.get("applyMoney"), "state", "unpaid"));
            String money = String.format("%.2f", Store.d(a, "money"));
            JsonElement params;
            if (way.equals("alipay")) {
                // The sign in this order string is copied unchanged from the seed's pay data. It
                // is not computed over this order's id and amount, as Alipay requires of a real
                // signed order string.
                params = new JsonPrimitive("app_id=" + s(pay, "app_id") + "&out_trade_no=" + s(a, "id") + "&total_amount="
                        + money + "&subject=" + s(pay, "subject") + "&sign_type=RSA2&sign=" + s(pay, "sign"));
            } else {
                pay.addProperty("prepayid", "wx" + s(a, "id"));
                pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params = pay;
            }
            a.add("payParams", params);
            return obj("applyId", s(a, "id"), "payParams", params);
        });
        MAP.put("applyApi/updateCloseApply.app", c -> {
            JsonObject a = c.st.find("applies", "id", c.req("applyId"));
            if (a == null) throw new Fail("报名订单不存在：" + c.p("applyId"));
            if ("paid".equals(s(a, "state"))) throw new Fail("订单已支付，不能关闭");
            a.addProperty("state", "closed");
            return "";
        });
        MAP.put("applyApi/auth/cancelApply.app", c -> {
            JsonObject a = c.mine("applies", "id", "userId");
            if (!"paid".equals(s(a, "state"))) throw new Fail("该报名不能取消");
            a.addProperty("state", "cancelled");
            return "";
        });
        MAP.put("applyApi/auth/findEducationApplyList.app", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : c.own("applies", "userId", a -> "paid".equals(s(a, "state")))) list.add(apply(c, a));
            return Store.page(desc(list), c.p);
        });
        MAP.put("applyApi/auth/findEducationApplyDetail.app", c -> {
            JsonObject a = c.mine("applies", "applyId", "userId");
            if (!"paid".equals(s(a, "state"))) throw new Fail("记录不存在：" + c.p("applyId"));
            return obj("map", apply(c, a));
        });
        MAP.put("needApi/auth/findUserNeedListDetail.app", c -> {
            JsonObject need = c.st.find("needs", "id", c.req("needId"));
            if (need == null) throw new Fail("需求不存在：" + c.p("needId"));
            return obj("needMap", need);
        });

        // 课程订单
        MAP.put("courseIndentApi/auth/findEducationSourseIndentList.app", c -> {
            String state = c.req("state");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : c.own("orders", "objUserId",
                    o -> state.equals(s(o, "state")) || state.equals("2") && "20".equals(s(o, "state"))))
                list.add(order(c, o, false));
            return Store.page(desc(list), c.p);
        });
        MAP.put("courseIndentApi/auth/findEducationSourseIndentDetail.app", c -> {
            JsonObject o = c.st.find("orders", "id", c.req("indentId"));
            if (o == null) throw new Fail("订单不存在：" + c.p("indentId"));
            if (c.uid().equals(s(o, "objUserId"))) o.addProperty("read", true);
            return obj("listMap", order(c, o, true));
        });
        MAP.put("courseIndentApi/auth/updateStartCourseIndent.app", c -> {
            JsonObject o = c.mine("orders", "indentId", "objUserId");
            if (!"2".equals(s(o, "state"))) throw new Fail("订单当前状态不能开课");
            o.addProperty("state", 20);
            return "";
        });
        MAP.put("courseIndentApi/auth/saveIndentPlan.app", c -> {
            c.mine("orders", "indentId", "objUserId").addProperty("plan", c.req("plan"));
            return "";
        });
        MAP.put("indentLearnPlanApi/auth/findIndentLearnPlanList.app", c -> {
            List<JsonObject> open = c.own("orders", "objUserId", o -> s(o, "state").matches("2|20|3"));
            JsonObject cur = c.p("indentId") != null ? c.mine("orders", "indentId", "objUserId") : open.isEmpty() ? null : open.get(0);
            JsonArray heads = new JsonArray();
            for (JsonObject o : open) heads.add(head(o));
            JsonObject data = obj("indentList", heads);
            if (cur == null) return data;
            head(cur).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            List<JsonObject> plans = c.st.rows("plans", x -> s(cur, "id").equals(s(x, "indentId")));
            Store.page(plans, c.p).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            data.addProperty("needTimes", total(cur) - used(plans, null));
            return data;
        });
        MAP.put("indentLearnPlanApi/auth/changeIndentPlanList.app", c -> {
            JsonObject o = c.mine("orders", "indentId", "objUserId");
            c.req("list");
            c.req("content");
            int time = Store.toInt(c.req("timeNum"), 0);
            if (time <= 0) throw new Fail("上课时长必须是正整数");
            JsonObject row = c.p("id") == null ? null : plan(c, c.p("id"));
            List<JsonObject> plans = c.st.rows("plans", x -> s(o, "id").equals(s(x, "indentId")));
            if (time > total(o) - used(plans, row)) throw new Fail("上课时长超过剩余课时");
            if (row == null) {
                row = obj("id", c.st.newId(), "indentId", s(o, "id"), "state", 0, "createTime", Store.now());
                c.st.table("plans").add(row);
            }
            row.addProperty("list", c.p("list"));
            row.addProperty("timeNum", time);
            row.addProperty("content", c.p("content"));
            return s(row, "id");
        });
        MAP.put("indentLearnPlanApi/auth/deleteIndentLearnPlan.app", c -> {
            c.st.table("plans").remove(plan(c, c.req("id")));
            return "";
        });
        MAP.put("indentLearnPlanApi/auth/changeIndentLearnPlanState.app", c -> {
            JsonObject row = plan(c, c.req("id"));
            if (!c.req("state").matches("[012]")) throw new Fail("state 只能是 0、1、2");
            if (!"3".equals(s(c.st.find("orders", "id", s(row, "indentId")), "state"))) throw new Fail("课程进行中才能修改状态");
            row.addProperty("state", Integer.parseInt(c.p("state")));
            return "";
        });
        MAP.put("indentLearnLogApi/auth/findIndentLearnLogList.app", c -> {
            String id = s(c.mine("orders", "indentId", "objUserId"), "id"), type = c.req("type");
            return Store.page(desc(c.st.rows("learnLogs", x -> id.equals(s(x, "indentId")) && type.equals(s(x, "type")))), c.p);
        });
        MAP.put("indentLearnLogApi/auth/saveIndentEducation.app", c -> {
            String id = s(c.mine("orders", "indentId", "objUserId"), "id"), type = c.req("type");
            if (!type.equals("view") && !type.equals("work")) throw new Fail("type 只能是 view 或 work");
            JsonObject row = obj("id", c.st.newId(), "indentId", id, "type", type, "content", c.req("content"), "createTime", Store.now());
            c.st.table("learnLogs").add(row);
            return s(row, "id");
        });

        // 评价
        MAP.put("commentApi/auth/findCommentList.app", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : c.own("comments", "objUserId", m -> true)) {
                JsonObject o = m.deepCopy(), order = c.st.find("orders", "id", s(m, "indentId"));
                if (order != null) {
                    o.addProperty("indentNum", s(order, "indentNum"));
                    o.addProperty("totalMoney", s(order, "realTotalMoney"));
                    o.addProperty("courseSize", s(order, "courseSize"));
                    o.addProperty("totalTimes", total(order));
                    o.addProperty("endTime", s(order, "endTime"));
                }
                list.add(o);
            }
            return Store.page(desc(list), c.p);
        });
        MAP.put("comment/auth/deleteEntityWeb.app", c -> drop(c, "comments", c.mine("comments", "id", "objUserId")));
        MAP.put("commentApi/auth/replyComment.app", c -> {
            JsonObject m = c.mine("comments", "id", "objUserId");
            m.addProperty("backComment", c.req("backComment"));
            m.addProperty("isBack", 1);
            m.addProperty("backTime", Store.now());
            return "";
        });
        MAP.put("comment/auth/findEntityByIdWeb.app", c -> obj("indentMap", c.mine("comments", "id", "objUserId")));

        // 钱包
        MAP.put("requirePayLogApi/auth/findPayLogList.app", c -> {
            String type = c.req("type");
            if (!type.matches("course|distribution|withdraw")) throw new Fail("未知的记录类型：" + type);
            JsonObject data = Store.page(desc(type.equals("withdraw") ? c.own("withdraws", "userId", o -> true)
                    : c.own("payLogs", "userId", o -> type.equals(s(o, "type")))), c.p);
            data.addProperty("balance", balance(c));
            return data;
        });
        MAP.put("withdrawLogApi/auth/saveWithdrawLog.app", c -> {
            String way = c.req("payWay");
            c.req("moneyAccount");
            c.req("receiveName");
            if (!way.equals("bankCard") && !way.equals("alipay")) throw new Fail("不支持的提现方式：" + way);
            if (way.equals("bankCard")) c.req("bankName");
            double money;
            try {
                money = Double.parseDouble(c.req("payMoney"));
            } catch (NumberFormatException e) {
                throw new Fail("提现金额格式不正确");
            }
            if (money <= 0) throw new Fail("提现金额必须大于 0");
            if (money > balance(c)) throw new Fail("余额不足");
            // A withdrawal here only adds a row with auditState 0. No money moves, and the row
            // stays at 0 unless something sets it. Rows with auditState "2" are the only ones
            // balance() stops subtracting.
            JsonObject row = add(c, "withdraws", obj("auditState", 0));
            put(c, row);
            return s(row, "id");
        });
    }

    // ---- 账号 ----

    static String code(Call c) {
        String phone = c.req("phone");
        if (!c.req("code").equals(Store.CODES.get(phone))) throw new Fail("验证码错误");
        return phone;
    }

    static JsonObject session(Call c, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        c.st.tokens.put(token, s(u, "id"));
        return obj("token", token, "id", s(u, "id"), "userType", s(u, "userType"), "cityIds", s(u, "cityIds"),
                "nickname", s(u, "nickname"), "headImg", s(u, "headImg"), "phone", s(u, "phone"), "account", s(u, "phone"),
                "imToken", s(u, "imToken"));
    }

    static JsonObject info(Call c, String stateKey) {
        JsonObject u = new JsonObject();
        c.me().entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive() && !e.getKey().equals("imToken")) u.add(e.getKey(), e.getValue());
        });
        u.addProperty(stateKey, s(c.me().getAsJsonObject("auth"), "state"));
        return obj("user", u, "unReadIndent", c.own("orders", "objUserId", o -> !"true".equals(s(o, "read"))).size(),
                "unReadComment", c.own("comments", "objUserId", o -> !"1".equals(s(o, "isBack"))).size());
    }

    // ---- 通用存取 ----

    /** 把请求参数原样存进记录（跳过 id、文件字段、删除列表和 skip 里的键）。 */
    static void put(Call c, JsonObject row, String... skip) {
        List<String> no = Arrays.asList(skip);
        c.p.forEach((k, v) -> {
            if (!k.equals("id") && !no.contains(k) && !c.files.containsKey(k) && !k.toLowerCase().contains("thankdelete"))
                row.addProperty(k, v);
        });
    }

    /** 保存上传的文件：表单名 xxxFile（重名时 NanoHTTPD 加数字后缀）存到字段 xxx；lists 里的字段追加，其余替换。返回最后的路径。 */
    static String files(Call c, JsonObject row, String... lists) throws IOException {
        String path = null;
        List<String> keys = new ArrayList<>(c.files.keySet());
        Collections.sort(keys);
        for (String k : keys) {
            String key = k.replaceFirst("File\\d*$", "");
            path = c.st.save(c.files.get(k), c.p.get(k), c.uid());
            List<String> old = Store.split(s(row, key));
            if (!Arrays.asList(lists).contains(key)) old.clear();
            old.add(path);
            row.addProperty(key, String.join(",", old));
        }
        return path;
    }

    /** 客户端只删它看到过的文件：与删除同时发出的上传，其新文件不受影响。 */
    static String seen(Call c, JsonObject row, String key) {
        String shown = c.st.seen.getOrDefault(s(row, "id"), "");
        List<String> list = new ArrayList<>();
        for (String path : Store.split(s(row, key))) if (shown.contains(path)) list.add(path);
        return String.join(",", list);
    }

    /** 删除记录，连同它引用的、本用户上传的文件。 */
    static String drop(Call c, String table, JsonObject row) {
        c.st.table(table).remove(row);
        String own = "uploadFile/" + c.uid() + "/";
        for (String k : row.keySet()) for (String path : Store.split(s(row, k))) if (path.startsWith(own)) c.st.file(path).delete();
        return "";
    }

    static JsonObject add(Call c, String table, JsonObject row) {
        row.addProperty("id", c.st.newId());
        row.addProperty("userId", c.uid());
        row.addProperty("createTime", Store.now());
        c.st.table(table).add(row);
        return row;
    }

    /** 新增或修改（带 id）当前用户的一条记录。 */
    static JsonObject save(Call c, String table, String... required) throws IOException {
        for (String k : required) c.req(k);
        JsonObject row = c.p("id") == null ? add(c, table, new JsonObject()) : c.mine(table, "id", "userId");
        put(c, row);
        files(c, row, LISTS);
        return row;
    }

    /** 课程：新增或修改，新课程默认上架。 */
    static JsonObject course(Call c, String... required) throws IOException {
        JsonObject row = save(c, "courses", required);
        if (s(row, "isSee") == null) row.addProperty("isSee", "1");
        return row;
    }

    static void table(String name, String list, String change, String delete, String... required) {
        MAP.put(list, c -> Store.page(desc(c.own(name, "userId", o -> true)), c.p));
        if (change != null) MAP.put(change, c -> s(save(c, name, required), "id"));
        MAP.put(delete, c -> drop(c, name, c.mine(name, "id", "userId")));
    }

    /** 每个用户一份的资料（教学特点、标签、毕业院校、广告标签）；keys 里 "!" 表示必填，"a>b" 表示参数 a 存为 b。 */
    static void single(String get, String set, String sub, String wrap, String... keys) {
        MAP.put(get, c -> {
            JsonElement o = c.me().get(sub);
            return wrap != null ? obj(wrap, o) : o == null ? new JsonObject() : o;
        });
        MAP.put(set, c -> {
            JsonObject o = new JsonObject();
            for (String k : keys) if (k.startsWith("!")) c.req(k.substring(1).split(">")[0]);
            for (String k : keys) {
                String[] kv = k.replace("!", "").split(">");
                if (c.p.containsKey(kv[0])) o.addProperty(kv[kv.length - 1], c.p.get(kv[0]));
            }
            c.me().add(sub, o);
            return "";
        });
    }

    static List<JsonObject> desc(List<JsonObject> list) {
        Collections.reverse(list);
        return list;
    }

    static boolean in(JsonObject o, String key, String want) {
        return want == null || Store.split(want).contains(s(o, key));
    }

    // ---- 各业务的计算 ----

    static JsonArray subjects(Call c, String type) {
        JsonArray a = c.st.db.getAsJsonObject("subjects").getAsJsonArray(type == null ? "teacher" : type);
        if (a == null) throw new Fail("未知的学科类型：" + type);
        return a;
    }

    static String grade(JsonArray tree, String id) {
        if (tree != null && id != null) for (JsonElement e : tree) {
            JsonObject g = e.getAsJsonObject();
            String name = id.equals(s(g, "id")) ? s(g, "gradeName") : grade(g.getAsJsonArray("childrens"), id);
            if (name != null) return name;
        }
        return null;
    }

    static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Store.toInt(a[i], 0) : 0, y = i < b.length ? Store.toInt(b[i], 0) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    static List<JsonObject> courses(Call c, String type) {
        return c.own("courses", "userId", o -> type.equals(s(o, "type")));
    }

    static String flag(List<JsonObject> list) {
        return list.isEmpty() ? "0" : "1";
    }

    static List<JsonObject> teacherFiles(Call c) {
        String type = c.req("type");
        if (!type.matches("img|video|music")) throw new Fail("未知的文件类型：" + type);
        return c.own("teacherFiles", "userId", o -> type.equals(s(o, "type")));
    }

    /** 余额 = 课程收入 + 分销收入 - 未被驳回的提现。 */
    static double balance(Call c) {
        double sum = 0;
        for (JsonObject o : c.own("payLogs", "userId", o -> true)) sum += Store.d(o, "payMoney");
        for (JsonObject o : c.own("withdraws", "userId", o -> !"2".equals(s(o, "auditState")))) sum -= Store.d(o, "payMoney");
        return Math.round(sum * 100) / 100.0;
    }

    /** 当前用户能看到的消息：自己的系统消息，本城市（或不限城市）的公告；kind 为 null 时两种都要。 */
    static List<JsonObject> messages(Call c, String kind) {
        String uid = c.uid(), cities = c.p("cityIds") != null ? c.p("cityIds") : s(c.me(), "cityIds");
        return c.st.rows("messages", m -> (kind == null || kind.equals(s(m, "kind"))) && ("sys".equals(s(m, "kind"))
                ? uid.equals(s(m, "userId")) : s(m, "cityId") == null || in(m, "cityId", cities)));
    }

    static void read(Call c, JsonObject m) {
        List<String> by = Store.split(s(m, "readBy"));
        if (!by.contains(c.uid())) by.add(c.uid());
        m.addProperty("readBy", String.join(",", by));
    }

    static JsonObject paid(Call c, String uid, String needId) {
        return c.st.rows("applies", a -> uid.equals(s(a, "userId")) && needId.equals(s(a, "needId"))
                && "paid".equals(s(a, "state"))).stream().findFirst().orElse(null);
    }

    static JsonObject apply(Call c, JsonObject a) {
        JsonObject need = c.st.find("needs", "id", s(a, "needId"));
        JsonObject o = need == null ? new JsonObject() : need.deepCopy();
        o.addProperty("applyId", s(a, "id"));
        o.addProperty("createTime", s(a, "createTime"));
        return o;
    }

    static int total(JsonObject o) {
        return (int) (Store.d(o, "courseNum") * Store.d(o, "unitTimes") + Store.d(o, "extraTimes"));
    }

    static int used(List<JsonObject> plans, JsonObject except) {
        int sum = 0;
        for (JsonObject x : plans) if (x != except) sum += (int) Store.d(x, "timeNum");
        return sum;
    }

    static JsonObject order(Call c, JsonObject o, boolean detail) {
        JsonObject v = o.deepCopy();
        JsonObject m = c.st.find("comments", "indentId", s(o, "id"));
        v.add("totalTimes", detail ? new JsonPrimitive(total(o)) : new JsonPrimitive(String.valueOf(total(o))));
        v.addProperty("isEvaluate", m == null ? 0 : 1);
        v.addProperty("isBack", m == null ? 0 : (int) Store.d(m, "isBack"));
        v.addProperty("commentId", s(m, "id"));
        return v;
    }

    static JsonObject head(JsonObject o) {
        return obj("indentId", s(o, "id"), "indentNum", s(o, "indentNum"), "courseName", s(o, "courseName"),
                "courseNum", (int) Store.d(o, "courseNum"), "unitTimes", (int) Store.d(o, "unitTimes"),
                "extraTimes", (int) Store.d(o, "extraTimes"), "indentState", (int) Store.d(o, "state"));
    }

    /** 当前用户订单下的一条教学计划。 */
    static JsonObject plan(Call c, String id) {
        JsonObject row = c.st.find("plans", "id", id);
        JsonObject o = row == null ? null : c.st.find("orders", "id", s(row, "indentId"));
        if (o == null || !c.uid().equals(s(o, "objUserId"))) throw new Fail("记录不存在：" + id);
        return row;
    }
}
