/*
 * Comment graphic model for BP diagrams, inheriting all behaviour from CommentGM.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.ui.infrastructure.gef.model.CommentGM;

public class BPCommentGM
    extends CommentGM
{

}
