package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class ParentResponse {
    @b("id")
    public String id;

    @b("first_name")
    public String first_name;

    @b("last_name")
    public String last_name;

    @b("phone")
    public String phone;

    @b("email")
    public String email;

    @b("type")
    public String type;

    @b("gender")
    public String gender;

    @b("dob")
    public String dob;

    @b("address")
    public String address;

    @b("username")
    public String username;

    @b("avatar")
    public String avatar;

    @b("student_id")
    public String student_id;
}
