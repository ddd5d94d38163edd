/*
 * Declares no members of its own beyond those inherited from BaseVo.
 */
package com.lorsanor.mazideo.model.vo;

public class UserVo extends BaseVo {
}
